/*
 * Tells the skin library to load a named skin from a file of the same name inside the skin
 * directory, and identifies this loading strategy by its type value.
 */
package com.dz.office.librarybundle.loader;

import android.content.Context;

import java.io.File;

import skin.support.load.SkinSDCardLoader;
import skin.support.utils.SkinFileUtils;

/**
 * 自定义皮肤加载策略：皮肤文件在 SkinFileUtils.getSkinDir 下（HttpManager.download 下载到这里），
 * 类型 Integer.MAX_VALUE 与 loadSkin(fileName, Integer.MAX_VALUE) 对应。
 */
public class CustomSDCardLoader extends SkinSDCardLoader {

    @Override
    protected String getSkinPath(Context context, String skinName) {
        // For example, skinName "night.skin" resolves to the skin directory plus "/night.skin";
        // the name is used as a file name unchanged.
        return new File(SkinFileUtils.getSkinDir(context), skinName).getAbsolutePath();
    }

    @Override
    public int getType() {
        return Integer.MAX_VALUE;
    }
}
