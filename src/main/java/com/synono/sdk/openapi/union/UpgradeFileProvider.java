package com.synono.sdk.openapi.union;

import androidx.core.content.FileProvider;

/**
 * 升级安装包的FileProvider（authority为包名 + UpgradeManager.FILE_PROVIDER_AUTHORITY_SUFFIX，路径见res/xml/jy_sdk_upgrade_paths.xml）
 */
public class UpgradeFileProvider extends FileProvider {
}
