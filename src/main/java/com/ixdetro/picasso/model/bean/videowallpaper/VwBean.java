/*
 * Holds one video wallpaper's ids and remote URLs, and maps its uuid to fixed local file names in
 * one app-specific external directory. Each video has a final file and a temporary one that differ
 * only in the .tmp suffix. save stores the bean through DBUtil.
 */
package com.ixdetro.picasso.model.bean.videowallpaper;

import com.ixdetro.picasso.PicassoApp;
import com.ixdetro.picasso.util.videowallpaper.DBUtil;

import java.io.File;
import java.io.Serializable;

/**
 * 视频壁纸：封面、预览视频和完整视频。
 * 文件都放在外部存储的同一个视频壁纸目录里，以 uuid 命名；下载先写临时文件，完成后改名。
 */
public class VwBean implements Serializable {

    /**
     * A fixed version id keeps serialized beans readable while the class keeps compatible fields.
     */
    private static final long serialVersionUID = 1L;
    private static final String DIR = "videowallpaper";

    private String uuid;
    private String name;
    private String coverURL;
    private String previewMp4;
    private String linkMp4;

    public VwBean(String uuid, String name, String coverURL, String previewMp4, String linkMp4) {
        this.uuid = uuid;
        this.name = name;
        this.coverURL = coverURL;
        this.previewMp4 = previewMp4;
        this.linkMp4 = linkMp4;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getCoverURL() {
        return coverURL;
    }

    /** 预览视频地址 */
    public String getPreviewMp4() {
        return previewMp4;
    }

    /** 完整视频地址 */
    public String getLinkMp4() {
        return linkMp4;
    }

    public File getMp4File() {
        // For uuid abc the four paths end in abc.mp4, abc.mp4.tmp, abc_preview.mp4 and
        // abc_preview.mp4.tmp.
        return new File(getDir(), uuid + ".mp4");
    }

    public File getMp4TempFile() {
        return new File(getDir(), uuid + ".mp4.tmp");
    }

    public File getPreviewMp4File() {
        return new File(getDir(), uuid + "_preview.mp4");
    }

    public File getPreviewMp4TempFile() {
        return new File(getDir(), uuid + "_preview.mp4.tmp");
    }

    /** 记入数据库，成功返回 true */
    public boolean save() {
        return DBUtil.save(this);
    }

    private static File getDir() {
        // getExternalFilesDir creates the directory when it does not exist yet.
        return PicassoApp.getContext().getExternalFilesDir(DIR);
    }
}
