/*
 * Keeps one static table that maps drawable resource IDs to face tags of the form "[/n]" for n
 * from 1 to 52, and init fills it once. Lookups run both ways: by ID through the map, and by tag
 * through a linear scan. Index-based access and paging follow SparseArray's ascending key order.
 * Until init has run the table is empty, so lookups miss and the size is zero.
 */
package com.garlabex.sondict.utils;

import android.util.SparseArray;

import com.garlabex.sondict.R;

import java.util.ArrayList;

public class FaceManager {
    private static final int MAX_NUM = 52;
    private static final String TEMPLATE = "[/%d]";
    /**
     * Keys are resource IDs and values are tags; the initial capacity equals MAX_NUM, which is the
     * number of entries init adds.
     */
    private static SparseArray<String> mFaces = new SparseArray<>(MAX_NUM);

    /**
     * 初始化表情资源
     */
    public static void init() {
        // The size check makes repeated calls do nothing, so the table is built only on the first
        // call.
        if (mFaces.size() == 0) {
            int start = R.drawable.guide_share;
            for (int i = 1; i <= MAX_NUM; i++) {
                // Keys are offsets from the guide_share ID: for i = 3 the key is start + 3 and the
                // tag is "[/3]".
                mFaces.put(start + i, String.format(TEMPLATE, i));
            }
        }
    }

    /**
     * 根据表情标记查找表情资源
     *
     * @param content 表情标记
     * @return 表情资源ID
     */
    public static int getFaceResByTag(String content) {
        // Scans the values in key order; index stays -1 when no tag equals content, including for
        // null or an empty table.
        int index = -1;
        for (int i = 0, size = getFaceSize(); i < size; i++) {
            if (mFaces.valueAt(i).equals(content)) {
                index = i;
                break;
            }
        }

        return index == -1 ? -1 : mFaces.keyAt(index);
    }

    /**
     * 根据表情资源查找表情标记
     *
     * @param res 表情资源ID
     * @return content 表情标记
     */
    public static String getFaceTagByRes(int res) {
        // Returns null for an ID that is not in the table.
        return mFaces.get(res);
    }

    /**
     * 根据下标获取表情图片资源
     *
     * @param index 表情下标
     * @return 表情图片资源ID
     */
    public static int keyAt(int index) {
        // Indexes follow ascending key order, so index 0 is the "[/1]" entry; index must lie
        // between 0 and size - 1.
        return mFaces.keyAt(index);
    }

    /**
     * 根据下标获取表情标记
     *
     * @param index 表情下标
     * @return content 表情标记
     */
    public static String valueAt(int index) {
        return mFaces.valueAt(index);
    }

    /**
     * 获取表情显示数
     *
     * @return 表情数
     */
    public static int getFaceSize() {
        return mFaces.size();
    }

    /**
     * 分页获取内存中的表情
     *
     * @param page     表情当前页码
     * @param per_page 表情每页显示数量
     * @return 表情内容
     */
    public static ArrayList<String> getFaceByPage(int page, int per_page) {
        int size = mFaces.size();
        int pagesize = per_page;
        // Example: with 52 faces, per_page 20 and page 2, start is 40; 60 exceeds 52, so the page
        // shrinks to 12 and holds indexes 40 to 51. The last page is cut to what remains, and page
        // * per_page must not exceed the size or the count turns negative.
        int start = page * pagesize;

        if ((page + 1) * pagesize > size) {
            pagesize = size - start;
        }

        ArrayList<String> faces = new ArrayList<>(pagesize);
        int end = start + pagesize;
        for (int i = start; i < end; i++) {
            faces.add(mFaces.valueAt(i));
        }
        return faces;
    }

}
