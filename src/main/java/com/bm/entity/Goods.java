/*
 * Category record of ids, names, title, description, keywords, display flag, sort and icon,
 * nesting further Goods to form a tree.
 */
package com.bm.entity;

import java.util.List;

public class Goods {
    /** 类目id*/
    public String gcId;
    /** 类目名称*/
    public String gcName;
    /** 父id*/
    public String gcParentId;
    public String typeId;
    public String typeName;
    public String stcId;
    public String stcName;
    public String storeId;
    /** 标题*/
    public String gcTitle;
    /** 描述*/
    public String gcDescription;
    /** 关键字*/
    public String gcKeywords;
    /** 显示 1是 2否 */
    public String gcShow;
    /** 排序*/
    public String gcSort;
    /** 图片*/
    public String iconAndroid;
    public String toHomePage;
    /**
     * Both lists hold Goods, so categories can nest to any depth; they stay null until assigned.
     */
    public List<Goods> childrenList;
    public List<Goods> subList;
}
