/*
 * Receives each finished stroke as the full list of its points.
 */
package com.lanberio.callback;

import com.lanberio.bean.DrawPointBean;

import java.util.ArrayList;

/**
 * 学生在画板上画完一笔
 */
public interface ClientCallback {
    void publicDrawLineMsg(ArrayList<DrawPointBean> points);
}
