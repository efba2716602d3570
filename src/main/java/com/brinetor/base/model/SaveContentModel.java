/*
 * Serializable holder of article, class and comment ids plus content, all strings.
 */
package com.brinetor.base.model;

import java.io.Serializable;

public class SaveContentModel implements Serializable {
    public String articleId;
    public String classId;
    public String commentId;
    public String content;
}
