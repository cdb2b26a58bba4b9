/*
 * Copies an input stream into a fixed target file in bufferSize chunks and returns that file.
 */
package com.branorio.v2.lib.io;

import com.branorio.v2.lib.converter.Converter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream输入流数据文件转换器
 *
 */
public class InputStreamFileConverter implements Converter<InputStream, File> {

    /**
     * Default chunk of 32768 bytes (32 KiB), used unless the two-argument constructor sets
     * another.
     */
    private int bufferSize = 32768;

    private File target;

    public InputStreamFileConverter(File target) {
        this.target = target;
    }

    public InputStreamFileConverter(File target, int bufferSize) {
        this(target);
        this.bufferSize = bufferSize;
    }

    @Override
    public File convert(InputStream input) throws Throwable {
        FileOutputStream output = null;
        File file = null;
        // A null input returns null without creating or touching the target file.
        if (null != input) {
            try {
                int count;
                byte[] buffer = new byte[bufferSize];
                // Opening the stream creates the target or truncates an existing one; the input
                // stream is never closed here, so the caller keeps ownership of it.
                output = new FileOutputStream(target);
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                file = target;
            } finally {
                if (null != output) {
                    try {
                        output.close();
                    } catch (IOException ignores) {
                        //ignore
                    }
                }
            }
        }
        return file;
    }
}
