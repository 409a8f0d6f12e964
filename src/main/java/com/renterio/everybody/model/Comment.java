/*
 * Serializable value holder for one comment. The constructor fills all ten fields at once, and
 * each field has a plain getter and setter with no checks or derived values. Every field except
 * replySeq is kept as text, including the date and the writer type, so any parsing or formatting
 * is left to the caller.
 */
package com.renterio.everybody.model;

import java.io.Serializable;

public class Comment implements Serializable {

    private String target;
    private String targetSeq;
    /**
     * replySeq is the only numeric field. The target identifiers beside it are strings, so
     * comparing or sorting them follows string rules: for example, "10" sorts before "9".
     */
    private int replySeq;
    private String writer;
    private String writerName;
    private String writerNickName;
    private String writerType;
    private String writerUrl;
    private String comment;
    private String indate;

    /**
     * Arguments are assigned in the same order the fields are declared, and nulls are stored as
     * given. Since nine of the ten parameters are Strings, swapping two of them still compiles
     * without error.
     */
    public Comment(String target, String targetSeq, int replySeq, String writer, String writerName, String writerNickName, String writerType, String writerUrl, String comment, String indate) {
        this.target = target;
        this.targetSeq = targetSeq;
        this.replySeq = replySeq;
        this.writer = writer;
        this.writerName = writerName;
        this.writerNickName = writerNickName;
        this.writerType = writerType;
        this.writerUrl = writerUrl;
        this.comment = comment;
        this.indate = indate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public int getReplySeq() {
        return replySeq;
    }

    public void setReplySeq(int replySeq) {
        this.replySeq = replySeq;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetSeq() {
        return targetSeq;
    }

    public void setTargetSeq(String targetSeq) {
        this.targetSeq = targetSeq;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getWriterName() {
        return writerName;
    }

    public void setWriterName(String writerName) {
        this.writerName = writerName;
    }

    public String getWriterNickName() {
        return writerNickName;
    }

    public void setWriterNickName(String writerNickName) {
        this.writerNickName = writerNickName;
    }

    public String getWriterType() {
        return writerType;
    }

    public void setWriterType(String writerType) {
        this.writerType = writerType;
    }

    public String getWriterUrl() {
        return writerUrl;
    }

    public void setWriterUrl(String writerUrl) {
        this.writerUrl = writerUrl;
    }
}
