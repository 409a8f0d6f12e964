package com.renterio.everybody.model;

/**
 * 실시간 태그 검색 결과 ('#' 없는 태그와 점수)
 */
public class TagElement {

    private String element;
    private int score;

    public String getElement() {
        return element;
    }

    public int getScore() {
        return score;
    }
}
