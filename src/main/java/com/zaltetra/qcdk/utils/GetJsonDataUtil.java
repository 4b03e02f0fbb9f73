/*
 * Reads a whole file from the app's assets into a UTF-8 string, copying 4 KB at a time into an
 * in-memory buffer. A read error is printed and turns into an empty string.
 */
package com.zaltetra.qcdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 目录下的 json 文件（地区数据 province.json）
 */
public class GetJsonDataUtil {

    /**
     * 文件全文（UTF-8）；读不到时返回 ""
     */
    public String getJson(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are copied each time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // in is still null when open itself failed, so only a stream that was opened is
            // closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
