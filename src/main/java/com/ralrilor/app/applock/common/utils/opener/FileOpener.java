package com.ralrilor.app.applock.common.utils.opener;

import android.content.Context;
import android.content.Intent;

import com.ralrilor.app.applock.common.utils.FileUtils;

import java.io.File;

public class FileOpener {
    /**
     * MIME types used by openFile and its helpers; openFileByPath does not read them and takes its
     * intents from FileUtils instead.
     */
    private static final String MIME_APK = "application/vnd.android.package-archive";//APK文件
    private static final String MIME_VIDEO = "video/*";//视频文件
    private static final String MIME_AUDIO = "audio/*";//音频文件
    private static final String MIME_HTML = "text/html";//文本文件
    private static final String MIME_IMAGE = "image/*";//图片文件
    private static final String MIME_PPT = "application/vnd.ms-powerpoint";//PPT文件
    private static final String MIME_EXCEL = "application/vnd.ms-excel";//EXCEL文件
    private static final String MIME_WORD = "application/msword";//WORD文件
    private static final String MIME_CHM = "application/x-chm";//CHM文件
    private static final String MIME_TEXT = "text/plain";//TXT文件
    private static final String MIME_PDF = "application/pdf";//PDF文件
    private static final String MIME_ANY = "*/*";//所有文件

    public static void openFileByPath(Context context, String path) {
        // Any exception from building or starting the intent, such as ActivityNotFoundException
        // when no app handles the type, is caught and dropped, so a failed open is silent to the
        // caller.
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            } else {
                // The extension is the text after the last dot, lowercased, so "Clip.MP4" gives
                // "mp4". With no dot, lastIndexOf returns -1 and the whole name is used, so
                // "README" gives "readme" and reaches the fallback branch.
                String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
                Intent intent;
                if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
                        end.equals("xmf") || end.equals("ogg") || end.equals("wav") || end.equals("amr")) {
                    intent = FileUtils.getAudioFileIntent(context, path);
                    context.startActivity(intent);
                } else if (end.equals("3gp") || end.equals("mp4")) {
                    intent = FileUtils.getVideoFileIntent(context, path);
                    context.startActivity(intent);
                } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
                        end.equals("jpeg") || end.equals("bmp")) {
                    intent = FileUtils.getImageFileIntent(context, path);
                    context.startActivity(intent);
                } else if (end.equals("apk")) {
                    intent = FileUtils.getApkFileIntent(context, path);
                    context.startActivity(intent);
                } else if (end.equals("ppt")) {
                    intent = FileUtils.getPptFileIntent(context, path);
                    context.startActivity(intent);
                } else if (end.equals("xls")) {
                    intent = FileUtils.getExcelFileIntent(context, path);
                    context.startActivity(intent);
                } else if (end.equals("doc") || end.equals("docx")) {
                    intent = FileUtils.getWordFileIntent(context, path);
                    context.startActivity(intent);
                } else if (end.equals("pdf")) {
                    intent = FileUtils.getPdfFileIntent(context, path);
                    context.startActivity(intent);
                } else if (end.equals("chm")) {
                    intent = FileUtils.getChmFileIntent(context, path);
                    context.startActivity(intent);
                } else if (end.equals("txt")) {
                    intent = FileUtils.getTextFileIntent(context, path);
                    context.startActivity(intent);
                } else {
                    intent = FileUtils.getAllIntent(context, path);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unlike openFileByPath, this method catches nothing, so exceptions from startActivity in the
     * helpers reach the caller.
     */
    public static void openFile(Context context, File file) {
        if (!file.exists()) {
            return;
        }
        /* 取得扩展名 */
        String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
        // 视频、音频格式
        switch (end) {
            case "3gp":
            case "mp4":
                openVideo(context, file);
                return;
            case "m4a":
            case "mp3":
            case "mid":
            case "xmf":
            case "ogg":
            case "wav":
                openAudio(context, file);
                return;
        }


        /* 依扩展名的类型决定MimeType */
        switch (end) {
            case "jpg":
            case "gif":
            case "png":
            case "jpeg":
            case "bmp":
                openFileWithMime(context, file, MIME_IMAGE);
                break;
            case "apk":
                openFileWithMime(context, file, MIME_APK);
                break;
            case "ppt":
                openFileWithMime(context, file, MIME_PPT);
                break;
            case "xls": // excel
            case "xlsx":
                openFileWithMime(context, file, MIME_EXCEL);
                break;
            case "doc": // word
            case "docx":
                openFileWithMime(context, file, MIME_WORD);
                break;
            case "pdf":
                openFileWithMime(context, file, MIME_PDF);
                break;
            case "chm":
                openFileWithMime(context, file, MIME_CHM);
                break;
            case "txt":
                openFileWithMime(context, file, MIME_TEXT);
                break;
            case "htm":
            case "html":
                openFileWithMime(context, file, MIME_HTML);
                break;
            default:
                // 未知文件使用"*/*"，系统会自动弹出列表让用户选择合适的应用打开
                openFileWithMime(context, file, MIME_ANY);
                break;
        }
    }

    /**
     * 根据文件的mime打开文件
     *
     * @param context Context
     * @param file    File
     * @param mime    mime
     */
    public static void openFileWithMime(Context context, File file, String mime) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application start the
        // activity; the video and audio helpers set CLEAR_TOP instead.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // applyIntent receives the intent before startActivity, so whatever it sets is in place
        // when the intent is resolved. The last argument is true here and false in the media
        // helpers.
        IntentFileOpener.applyIntent(context, intent, mime, file, true);
        context.startActivity(intent);
    }

    public static void openVideo(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The "oneshot" and "configchange" extras are both put as int 0; openAudio sends the
        // identical pair.
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        IntentFileOpener.applyIntent(context, intent, MIME_VIDEO, file, false);
        context.startActivity(intent);
    }

    private static void openAudio(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        IntentFileOpener.applyIntent(context, intent, MIME_AUDIO, file, false);
        context.startActivity(intent);
    }
}
