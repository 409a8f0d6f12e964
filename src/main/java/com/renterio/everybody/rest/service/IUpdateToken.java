package com.renterio.everybody.rest.service;

/**
 * 콜백 인터페이스 (토큰 값 업데이트)
 */
public interface IUpdateToken {
    /**
     * The flag reports whether the token value was updated.
     */
    void isUpdate(boolean isUpdateToken);
}
