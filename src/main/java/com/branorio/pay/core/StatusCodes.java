/*
 * Declares integer constants, each named after its own value and grouped in bands: 1–7, 16–17,
 * 32–37, 64–66, 112–118, 144, 160–163, 176, 192, 208, 224–229 and 240–243.
 */
package com.branorio.pay.core;

public interface StatusCodes {

    /**
     * These are compile-time constants, so users inline the numbers and must be recompiled when a
     * value changes.
     */
    int CODE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;

    int CODE_4 = 4;

    int CODE_5 = 5;

    int CODE_6 = 6;

    int CODE_7 = 7;

    int CODE_16 = 16;
    int CODE_17 = 17;

    int CODE_32 = 32;
    int CODE_33 = 33;
    int CODE_34 = 34;
    int CODE_35 = 35;
    int CODE_36 = 36;
    int CODE_37 = 37;

    int CODE_64 = 64;
    int CODE_65 = 65;
    int CODE_66 = 66;

    int CODE_112 = 112;
    int CODE_113 = 113;
    int CODE_114 = 114;
    int CODE_115 = 115;
    int CODE_116 = 116;
    int CODE_117 = 117;
    int CODE_118 = 118;

    int CODE_144 = 144;

    int CODE_160 = 160;
    int CODE_161 = 161;
    int CODE_162 = 162;
    int CODE_163 = 163;


    int CODE_176 = 176;

    int CODE_192 = 192;

    int CODE_208 = 208;

    int CODE_224 = 224;
    int CODE_225 = 225;
    int CODE_226 = 226;
    int CODE_227 = 227;
    int CODE_228 = 228;
    int CODE_229 = 229;

    int CODE_240 = 240;
    int CODE_241 = 241;

    int CODE_242 = 242;
    int CODE_243 = 243;

}
