/*
 * Pairs each question-type id string ("1" to "20") with its display name and classifies types.
 * getType finds a type by id. isObjective marks eight types as objective. isSeriesQuestion marks
 * four ids. All four series types are also objective.
 */
package com.brinetor.question.vip.config;

public enum QuestionType {
    DanXuan("1", "单项选择题"),
    DuoXuan("2", "多项选择题"),
    PanDuan("3", "判断题"),
    BianXi("4", "辨析题"),
    JianDa("5", "简答题"),
    ZuoWen("6", "作文题"),
    TianKong("7", "填空题"),
    BuDingXiangCaiLiaoFenXi("8", "不定项材料分析题"),
    HuoDongSheJi("9", "活动设计题"),
    MingCiJieShi("10", "名词解释"),
    CaiLiaoFenXi("11", "材料分析题"),
    LunShu("12", "论述题"),
    BuDingXiang("13", "不定项选择题"),
    GongWenGaiCuo("14", "公文改错题"),
    JiaoXueSheJi("15", "教学设计题"),
    PanDuanJianXi("16", "判断简析题"),
    JieGouHuaWenDa("17", "结构化问答题"),
    ShiJiangDaBian("18", "试讲答辩题"),
    ShuoKeDaBian("19", "说课答辩题"),
    ZhuanYeJiNengCeShi("20", "专业技能测试题");

    private String typeId;
    private String typeName;

    QuestionType(String typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * Linear search over all constants. Returns null for an unknown id or a null argument, because
     * equals(null) is false.
     */
    public static QuestionType getType(String typeId) {
        QuestionType[] instances = values();
        for (QuestionType oneType : instances) {
            if (oneType.typeId.equals(typeId)) {
                return oneType;
            }
        }
        return null;
    }

    /**
     * Returns false for a null type. For example PanDuan ("3") is objective, while JianDa ("5") is
     * not.
     */
    public static boolean isObjective(QuestionType type) {
        return type == DanXuan
                || type == DuoXuan
                || type == PanDuan
                || type == BuDingXiangCaiLiaoFenXi
                || type == BuDingXiang
                || type == PanDuanJianXi
                || type == ShiJiangDaBian
                || type == ShuoKeDaBian;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * 判断题型是否为题组的题型
     */
    public boolean isSeriesQuestion() {
        //8	不定项材料分析题
        //16	判断简析题
        //18	试讲答辩题
        //19	说课答辩题
        return typeId.equals("8") || typeId.equals("16") || typeId.equals("18") || typeId.equals("19");
    }
}
