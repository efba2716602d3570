/*
 * Holds the request URLs of the Knowledge part of the service. Each one is the selected host base
 * plus "Knowledge/" plus a fixed path. The fields are static finals set once, when the class is
 * first initialized, by calling ApiUrls.getKnowledgeUrl(). A host switched in the preferences
 * afterwards is therefore not reflected while the class stays loaded. Unlike some ApiEndpoints
 * constants, none of these ends in "?id=" or "/".
 */
package com.brinetor.base.api;

public class KnowledgeEndpoints {
    /**
     * With "alphahost" selected, this resolves to the alpha host base followed by
     * "Knowledge/index/ad".
     */
    public static final String adUrl = ApiUrls.getKnowledgeUrl() + "index/ad";
    public static final String recommendColumnUrl = ApiUrls.getKnowledgeUrl() + "index/recommend_column";
    public static final String recommendArticleUrl = ApiUrls.getKnowledgeUrl() + "index/recommend_article";
    public static final String articlesUrl = ApiUrls.getKnowledgeUrl() + "index/articles";
    public static final String columnsUrl = ApiUrls.getKnowledgeUrl() + "index/columns";
    public static final String columnInfoUrl = ApiUrls.getKnowledgeUrl() + "index/column_info";

    /**
     * The free-class, column-classes and class-info paths all sit under "index/".
     */
    public static final String freeClassUrl = ApiUrls.getKnowledgeUrl() + "index/free_class";
    public static final String columnClassesUrl = ApiUrls.getKnowledgeUrl() + "index/column_classes";
    public static final String classInfoUrl = ApiUrls.getKnowledgeUrl() + "index/class_info";

    /**
     * The comment list and comment add paths are under "user/", while deleting and liking comments
     * below use "index/" paths.
     */
    public static final String userCommentListUrl = ApiUrls.getKnowledgeUrl() + "user/comment_list";
    public static final String userCommentAddUrl = ApiUrls.getKnowledgeUrl() + "user/comment_add";
    public static final String commentDelUrl = ApiUrls.getKnowledgeUrl() + "index/comment_del";
    public static final String commentLikeAddUrl = ApiUrls.getKnowledgeUrl() + "index/comment_like_add";
    public static final String commentLikeDelUrl = ApiUrls.getKnowledgeUrl() + "index/comment_like_del";
    /**
     * Class likes use their own add and delete paths, separate from the comment-like paths just
     * above.
     */
    public static final String classLikeAddUrl = ApiUrls.getKnowledgeUrl() + "index/class_like_add";
    public static final String classLikeDelUrl = ApiUrls.getKnowledgeUrl() + "index/class_like_del";

    /**
     * The "article/" group has its own comment_add and comment_list paths, distinct from
     * "user/comment_add" and "user/comment_list" above.
     */
    public static final String articleLikeAddUrl = ApiUrls.getKnowledgeUrl() + "article/article_like_add";
    public static final String articleLikeDelUrl = ApiUrls.getKnowledgeUrl() + "article/article_like_del";
    public static final String articleCommentAddUrl = ApiUrls.getKnowledgeUrl() + "article/comment_add";
    public static final String articleCommentListUrl = ApiUrls.getKnowledgeUrl() + "article/comment_list";

    public static final String sourceUrlLookupUrl = ApiUrls.getKnowledgeUrl() + "index/get_source_url";

    /**
     * buyListUrl and the payment, share and zero-order URLs below all sit under "index/".
     */
    public static final String buyListUrl = ApiUrls.getKnowledgeUrl() + "index/buylist";
    public static final String indexAlipayUrl = ApiUrls.getKnowledgeUrl() + "index/alipay";
    public static final String indexWxpayUrl = ApiUrls.getKnowledgeUrl() + "index/wxpay";
    public static final String shareUrl = ApiUrls.getKnowledgeUrl() + "index/share";
    public static final String shareCompleteUrl = ApiUrls.getKnowledgeUrl() + "index/share_complete";

    public static final String zeroOrderUrl = ApiUrls.getKnowledgeUrl() + "index/zero_order";


    /**
     * "index/order_info" and "index/moneypay" are two separate paths.
     */
    public static final String orderInfoUrl = ApiUrls.getKnowledgeUrl() + "index/order_info";
    public static final String moneyPayUrl = ApiUrls.getKnowledgeUrl() + "index/moneypay";

    /**
     * The three recharge URLs share the "recharge/" path.
     */
    public static final String rechargeChargeListUrl = ApiUrls.getKnowledgeUrl() + "recharge/charge_list";
    public static final String aliRechargeUrl = ApiUrls.getKnowledgeUrl() + "recharge/ali_recharge";
    public static final String weixinRechargeUrl = ApiUrls.getKnowledgeUrl() + "recharge/weixin_recharge";

    public static final String articleStatisUrl = ApiUrls.getKnowledgeUrl() + "index/article_statis";
    /**
     * Shares its simple name with ApiEndpoints.newsDetailUrl but resolves under
     * "Knowledge/Index/newsdetail" with no "?id=" suffix, so the two constants are not
     * interchangeable. Its "Index" is capitalized, unlike the other "index/" paths here.
     */
    public static final String newsDetailUrl = ApiUrls.getKnowledgeUrl() + "Index/newsdetail";
    public static final String classStatisUrl = ApiUrls.getKnowledgeUrl() + "index/class_statis";

    /**
     * The article, class and column statis paths are three separate "index/" URLs.
     */
    public static final String columnStatisUrl = ApiUrls.getKnowledgeUrl() + "index/column_statis";

    /**
     * These "user/" paths and the two "article/" paths among them each resolve to their own
     * address. The article ones do not share a path with the user ones.
     */
    public static final String myCommentUrl = ApiUrls.getKnowledgeUrl() + "user/my_comment";
    public static final String replyCommentUrl = ApiUrls.getKnowledgeUrl() + "user/reply_comment";
    public static final String commentIndexUrl = ApiUrls.getKnowledgeUrl() + "user/comment_index";
    public static final String bannerStatisUrl = ApiUrls.getKnowledgeUrl() + "user/banner_statis";
    public static final String articleInfoUrl = ApiUrls.getKnowledgeUrl() + "article/article_info";
    public static final String articleCommentIndexUrl = ApiUrls.getKnowledgeUrl() + "article/comment_index";
    public static final String commentInfoUrl = ApiUrls.getKnowledgeUrl() + "user/comment_info";

    /**
     * The two notice URLs are the last "user/" paths of this class.
     */
    public static final String columnNoticeUrl = ApiUrls.getKnowledgeUrl() + "user/column_notice";
    public static final String replyNoticeUrl = ApiUrls.getKnowledgeUrl() + "user/reply_notice";

}
