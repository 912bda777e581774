/*
 * Computes MD5 digests as lowercase hex strings for files, streams and strings, and checks a file
 * against an expected digest. Files and streams share digestStream, which reads in 8 KB chunks,
 * pads the hex to 32 characters and closes the stream; md5String builds its hex by hand.
 */
package com.ralrilor.app.applock.module.privacygallery.model.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * 判断md5是否正确
     */
    public static boolean checkMd5(String md5, File apkFile) {
        // An empty expected digest or a null file counts as a mismatch rather than an error.
        if (TextUtils.isEmpty(md5) || apkFile == null) {
            return false;
        }

        String realMd5 = md5File(apkFile);
        if (realMd5 == null) {
            return false;
        } else {
            // Case is ignored, so an uppercase expected digest still matches the lowercase hex
            // built here.
            return realMd5.equalsIgnoreCase(md5);
        }
    }

    /**
     * 获取流的md5值
     * @param inputStream InputStream
     */
    public static String md5Stream(InputStream inputStream) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return digestStream(messageDigest, inputStream);
    }

    /**
     * 获取文件的md5值
     */
    public static String md5File(File file) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        FileInputStream fis = null;
        try {
            // A file that cannot be opened yields null, which checkMd5 turns into false.
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        return digestStream(messageDigest, fis);
    }

    private static String digestStream(MessageDigest messageDigest, InputStream inputStream) {
        byte[] buffer = new byte[8192];
        int len;
        try {
            // Feeds only the bytes actually read into the digest and stops once read reports no
            // more data.
            while ((len = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            //获取计算结果
            byte[] digestBytes = messageDigest.digest();
            // BigInteger drops leading zero bytes, so digest bytes 00 1f ... give 30 hex
            // characters; %32s right-aligns them with spaces that become zeros, restoring
            // "001f...".
            return String.format("%32s",
                    new BigInteger(1, digestBytes).toString(16)).replace(' ', '0');
        } catch (IOException e) {
            // Read failures become unchecked exceptions, unlike the null returned for a missing
            // algorithm or file; the finally block still closes the stream.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * This function returns the MD5 String marker to the String object
     * @param s String
     */
    public static final String md5String(String s) {
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9',
                'a','b','c','d','e','f'};
        try {
            // getBytes uses the platform default charset, so non-ASCII input digests according to
            // it.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int length = md.length;
            char hexChars[] = new char[length * 2];
            int pos = 0;
            for (byte b : md) {
                // Each byte gives two characters, high nibble then low; masking with 0xf strips
                // sign extension, so byte -1 (0xff) becomes "ff".
                hexChars[pos++] = hexDigits[b >> 4 & 0xf];
                hexChars[pos++] = hexDigits[b & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return null;
        }
    }
}
