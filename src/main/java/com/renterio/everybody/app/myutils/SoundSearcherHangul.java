package com.renterio.everybody.app.myutils;

/**
 * 초성 검색: 검색어의 초성(ㄱ, ㄴ ...)은 그 초성으로 시작하는 모든 음절과 맞는다.
 */
public class SoundSearcherHangul {

    private static final char HANGUL_BEGIN = 0xAC00;
    private static final char HANGUL_END = 0xD7A3;
    private static final char[] CHO = {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    /**
     * search 가 value 의 어느 위치에서든 이어서 맞으면 true
     */
    public static boolean matchString(String value, String search) {
        for (int start = 0; start + search.length() <= value.length(); start++) {
            int i = 0;
            while (i < search.length() && matchChar(value.charAt(start + i), search.charAt(i))) {
                i++;
            }
            if (i == search.length()) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchChar(char v, char s) {
        if (v == s) {
            return true;
        }
        return v >= HANGUL_BEGIN && v <= HANGUL_END && CHO[(v - HANGUL_BEGIN) / (21 * 28)] == s;
    }
}
