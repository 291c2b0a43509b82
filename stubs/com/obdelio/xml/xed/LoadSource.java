/*
 * Stands in for the host XML editor: guesses the encoding of an XML-like byte stream from its first
 * four bytes.
 */
package com.obdelio.xml.xed;

public final class LoadSource {
    private LoadSource() {}

    public enum Encoding {
	UTF8_BOM,
	UTF16_BE_BOM, UTF16_BE, UTF16_LE_BOM, UTF16_LE,
	UCS4_BE_BOM, UCS4_BE, UCS4_LE_BOM, UCS4_LE,
	UCS4_2143_BOM, UCS4_2143, UCS4_3412_BOM, UCS4_3412,
	EBCDIC,
	OTHER // None of these: UTF-8 or an encoding that keeps ASCII as is.
    }

    private static final int[][] PATTERNS = {
	{ 0x00, 0x00, 0xFE, 0xFF },
	{ 0xFF, 0xFE, 0x00, 0x00 },
	{ 0x00, 0x00, 0xFF, 0xFE },
	{ 0xFE, 0xFF, 0x00, 0x00 },
	{ 0x00, 0x00, 0x00, 0x3C },
	{ 0x3C, 0x00, 0x00, 0x00 },
	{ 0x00, 0x00, 0x3C, 0x00 },
	{ 0x00, 0x3C, 0x00, 0x00 },
	{ 0x00, 0x3C, 0x00, 0x3F },
	{ 0x3C, 0x00, 0x3F, 0x00 },
	{ 0x4C, 0x6F, 0xA7, 0x94 },
	{ 0xEF, 0xBB, 0xBF },
	{ 0xFE, 0xFF },
	{ 0xFF, 0xFE }
    };

    private static final Encoding[] ENCODINGS = {
	Encoding.UCS4_BE_BOM, Encoding.UCS4_LE_BOM,
	Encoding.UCS4_2143_BOM, Encoding.UCS4_3412_BOM,
	Encoding.UCS4_BE, Encoding.UCS4_LE, Encoding.UCS4_2143, Encoding.UCS4_3412,
	Encoding.UTF16_BE, Encoding.UTF16_LE, Encoding.EBCDIC,
	Encoding.UTF8_BOM, Encoding.UTF16_BE_BOM, Encoding.UTF16_LE_BOM
    };

    /**
     * The first pattern that the bytes start with decides, so the four-byte marks of UCS-4 are
     * tried before the two-byte marks of UTF-16.
     */
    public static Encoding guessEncoding(byte[] bytes, int off, int len) {
	next: for (int i = 0; i < PATTERNS.length; ++i) {
	    int[] pattern = PATTERNS[i];
	    if (pattern.length > len) {
		continue;
	    }
	    for (int j = 0; j < pattern.length; ++j) {
		if ((bytes[off + j] & 0xFF) != pattern[j]) {
		    continue next;
		}
	    }
	    return ENCODINGS[i];
	}
	return Encoding.OTHER;
    }
}
