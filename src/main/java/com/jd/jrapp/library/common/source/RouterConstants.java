/*
 * Shared routing constants: int values, string codes whose text is the decimal number in the field
 * name, flag and index integers, extra key names, and one address host and one address prefix,
 * each given at four URL-encoding levels. The string codes are compile-time constants and are
 * inlined into callers, so changing a value means recompiling those callers. The codes are not in
 * numeric order, so search the whole file for a number before adding a new one.
 */
package com.jd.jrapp.library.common.source;

/**
 * desc:RouterConstants
 */
public interface RouterConstants {

    /**
     * INT_10 to INT_14 are ints, while CODE_10 to CODE_14 below are Strings with the same numbers:
     * Integer.parseInt(CODE_12) equals INT_12, but the two cannot be compared with == directly.
     */
    int INT_10 = 10;
    int INT_11 = 11;
    int INT_12 = 12;
    int INT_13 = 13;
    int INT_14 = 14;

    /**
     * Compare these codes with equals, because they are strings and == holds only for identical
     * instances such as literals. The run has gaps: there is no CODE_2, CODE_17 or CODE_28.
     */
    String CODE_0 = "0";
    String CODE_1 = "1";
    String CODE_3 = "3";
    String CODE_4 = "4";
    String CODE_5 = "5";
    String CODE_6 = "6";
    String CODE_7 = "7";
    String CODE_8 = "8";
    String CODE_9 = "9";
    String CODE_10 = "10";
    String CODE_11 = "11";
    String CODE_12 = "12";
    String CODE_13 = "13";
    String CODE_14 = "14";
    String CODE_15 = "15";
    String CODE_16 = "16";
    String CODE_18 = "18";
    String CODE_21 = "21";

    String CODE_19 = "19";
    String CODE_20 = "20";
    String CODE_22 = "22";

    String CODE_23 = "23";

    String CODE_24 = "24";
    String CODE_25 = "25";

    String CODE_26 = "26";
    String CODE_27 = "27";

    String CODE_29 = "29";
    String CODE_30 = "30";
    String CODE_31 = "31";
    String CODE_33 = "33";
    String CODE_34 = "34";
    String CODE_35 = "35";
    String CODE_36 = "36";

    String CODE_37 = "37";

    String CODE_38 = "38";

    String CODE_39 = "39";
    String CODE_40 = "40";
    String CODE_43 = "43";
    String CODE_44 = "44";
    String CODE_45 = "45";
    String CODE_46 = "46";
    String CODE_47 = "47";
    String CODE_48 = "48";
    String CODE_49 = "49";
    String CODE_50 = "50";
    String CODE_52 = "52";
    String CODE_53 = "53";
    String CODE_54 = "54";
    String CODE_56 = "56";
    String CODE_57 = "57";
    String CODE_58 = "58";
    String CODE_59 = "59";
    String CODE_60 = "60";
    String CODE_61 = "61";
    String CODE_64 = "64";
    String CODE_65 = "65";
    String CODE_66 = "66";
    String CODE_67 = "67";
    String CODE_68 = "68";
    String CODE_70 = "70";
    String CODE_71 = "71";
    String CODE_72 = "72";
    String CODE_73 = "73";
    String CODE_75 = "75";
    String CODE_76 = "76";
    String CODE_78 = "78";
    String CODE_79 = "79";
    String CODE_80 = "80";
    String CODE_81 = "81";
    String CODE_83 = "83";
    String CODE_84 = "84";
    String CODE_85 = "85";
    String CODE_86 = "86";
    String CODE_87 = "87";
    String CODE_88 = "88";
    String CODE_89 = "89";

    String CODE_90 = "90";

    String CODE_91 = "91";

    String CODE_92 = "92";

    String CODE_93 = "93";

    String CODE_94 = "94";
    String CODE_95 = "95";
    String CODE_96 = "96";
    String CODE_97 = "97";
    String CODE_98 = "98";

    String CODE_99 = "99";
    String CODE_100 = "100";

    String CODE_101 = "101";

    String CODE_102 = "102";
    String CODE_103 = "103";
    String CODE_104 = "104";
    String CODE_105 = "105";
    String CODE_106 = "106";

    String CODE_107 = "107";
    String CODE_108 = "108";
    String CODE_109 = "109";
    String CODE_110 = "110";
    String CODE_111 = "111";
    String CODE_112 = "112";
    String CODE_113 = "113";
    String CODE_114 = "114";
    String CODE_115 = "115";
    String CODE_116 = "116";
    String CODE_117 = "117";
    String CODE_118 = "118";
    String CODE_119 = "119";
    String CODE_120 = "120";
    String CODE_122 = "122";

    String CODE_123 = "123";

    String CODE_124 = "124";
    String CODE_125 = "125";
    String CODE_126 = "126";
    String CODE_127 = "127";

    String CODE_130 = "130";
    String CODE_131 = "131";
    String CODE_132 = "132";
    String CODE_133 = "133";
    String CODE_137 = "137";

    String CODE_134 = "134";

    String CODE_141 = "141";
    String CODE_135 = "135";
    String CODE_142 = "142";

    String CODE_136 = "136";
    String CODE_138 = "138";
    String CODE_139 = "139";
    String CODE_143 = "143";
    String CODE_144 = "144";
    String CODE_145 = "145";
    String CODE_140 = "140";
    String CODE_146 = "146";
    String CODE_147 = "147";

    String CODE_148 = "148";
    String CODE_149 = "149";
    String CODE_150 = "150";
    String CODE_151 = "151";
    String CODE_152 = "152";
    String CODE_153 = "153";
    String CODE_154 = "154";
    String CODE_155 = "155";
    String CODE_156 = "156";
    String CODE_157 = "157";
    String CODE_158 = "158";
    String CODE_159 = "159";
    String CODE_160 = "160";
    String CODE_161 = "161";
    String CODE_168 = "168";
    String CODE_162 = "162";
    String CODE_163 = "163";
    String CODE_164 = "164";

    String CODE_165 = "165";
    String CODE_166 = "166";
    String CODE_167 = "167";
    String CODE_169 = "169";
    String CODE_170 = "170";
    String CODE_171 = "171";

    String CODE_172 = "172";
    String CODE_173 = "173";
    String CODE_174 = "174";
    String CODE_175 = "175";
    String CODE_176 = "176";
    String CODE_180 = "180";
    String CODE_177 = "177";
    String CODE_178 = "178";
    String CODE_179 = "179";
    String CODE_181 = "181";
    String CODE_182 = "182";
    String CODE_183 = "183";
    String CODE_184 = "184";
    String CODE_185 = "185";

    /**
     * CODE_121 is declared far below its neighbours CODE_120 and CODE_122, so reading only the
     * earlier block in numeric order would miss it.
     */
    String CODE_121 = "121";

    /**
     * A separate four-digit range, 2001 through 2019 with no gaps, kept apart from the one- to
     * three-digit codes above.
     */
    String CODE_2001 = "2001";
    String CODE_2002 = "2002";
    String CODE_2003 = "2003";
    String CODE_2004 = "2004";
    String CODE_2005 = "2005";
    String CODE_2006 = "2006";
    String CODE_2007 = "2007";
    String CODE_2008 = "2008";
    String CODE_2009 = "2009";
    String CODE_2010 = "2010";
    String CODE_2011 = "2011";
    String CODE_2012 = "2012";

    String CODE_2013 = "2013";
    String CODE_2014 = "2014";
    String CODE_2015 = "2015";
    String CODE_2016 = "2016";
    String CODE_2017 = "2017";
    String CODE_2018 = "2018";
    String CODE_2019 = "2019";

    String CODE_3000 = "3000";

    /**
     * The 5000 range has gaps: there is no CODE_5002 or CODE_5016.
     */
    String CODE_5001 = "5001";

    String CODE_5003 = "5003";

    String CODE_5004 = "5004";

    String CODE_5005 = "5005";

    String CODE_5006 = "5006";

    String CODE_5007 = "5007";

    String CODE_5008 = "5008";
    String CODE_5009 = "5009";
    String CODE_5010 = "5010";
    String CODE_5011 = "5011";
    String CODE_5012 = "5012";
    String CODE_5013 = "5013";
    String CODE_5014 = "5014";
    String CODE_5015 = "5015";
    String CODE_5017 = "5017";

    /**
     * FLAG_MINUS_1 adds a negative third value beside 0 and 1.
     */
    int FLAG_0 = 0;
    int FLAG_1 = 1;
    int FLAG_MINUS_1 = -1;

    String routerName = "Router";

    /**
     * Each key's value equals its field name except keyExtraForwardParam2, whose value ends in _2,
     * so use the constant instead of retyping the key from its name.
     */
    String keyProductID = "keyProductID";
    String keyExtraForwardParam = "keyExtraForwardParam";
    String keyExtraForwardParam2 = "keyExtraForwardParam_2";
    String keyExtraNFCStartFrom = "keyExtraNFCStartFrom";

    //活动页地址，依次为未编码、一次、两次、三次URL编码的形式
    String activityUrlHost       = "app.example/mactivity";

    /**
     * Each level encodes the one before it again. "/" becomes %2F; a second pass turns its % into
     * %25, giving %252F; a third pass gives %25252F. The letters and dots never change. A contains
     * check against the matching form finds the host inside text that was encoded that many times.
     */
    String activityUrlHostEncoded       = "app.example%2Fmactivity";

    String activityUrlHostDoubleEncoded = "app.example%252Fmactivity";
    String activityUrlHostTripleEncoded = "app.example%25252Fmactivity";

    //rn页面地址前缀，依次为未编码、一次、两次、三次URL编码的形式
    String rnUrlPrefix       = "app.example/mactivity/rn/";
    /**
     * Follows the same rule as the host above, and the trailing slash is encoded too, so a bare
     * host without /rn/ after it does not match.
     */
    String rnUrlPrefixEncoded       = "app.example%2Fmactivity%2Frn%2F";

    String rnUrlPrefixDoubleEncoded = "app.example%252Fmactivity%252Frn%252F";

    /**
     * Triple encoding turns each of the three slashes into %25252F, so this string is 3 × 6 = 18
     * characters longer than the plain prefix.
     */
    String rnUrlPrefixTripleEncoded = "app.example%25252Fmactivity%25252Frn%25252F";

    /**
     * INDEX_0 to INDEX_9 are the ints 0 through 9, usable as positions in an array of up to ten
     * elements.
     */
    int INDEX_0 = 0;
    int INDEX_1 = 1;
    int INDEX_2 = 2;
    int INDEX_3 = 3;
    int INDEX_4 = 4;
    int INDEX_5 = 5;
    int INDEX_6 = 6;
    int INDEX_7 = 7;
    int INDEX_8 = 8;
    int INDEX_9 = 9;
}
