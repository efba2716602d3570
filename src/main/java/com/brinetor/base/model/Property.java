/*
 * Holds lookup tables for recruitment search filters and user profile options, each a TreeMap from
 * an integer code to a label, grouped in an inner Data object under a Property response. Because
 * every table is a TreeMap, iterating it yields entries in ascending key order, so a table with
 * keys 3, 1, 2 is walked as 1, 2, 3. user_cert_subject is the only two-level table, mapping a
 * certificate code to its own code-to-label table. All accessors pass map references straight
 * through without copying.
 */
package com.brinetor.base.model;

import java.util.TreeMap;

public class Property extends BaseResponse {

    /**
     * Stays null until setData is called, so callers must null-check it before reaching into the
     * tables.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each instance keeps a reference to an enclosing Property, so it is
     * created as property.new Data() and cannot exist on its own.
     */
    public class Data {
        /**
         * Every table field starts as null. A lookup like get(2) returns null for a code absent
         * from the table, while get(null) on a TreeMap with Integer keys throws
         * NullPointerException.
         */
        private TreeMap<Integer, String> search_certflag;// 招聘证件枚举

        private TreeMap<Integer, String> search_edurecord;// 招聘学历枚举

        private TreeMap<Integer, String> search_experience;// 招聘工作经验枚举

        private TreeMap<Integer, String> search_org_type;// 招聘机构类型枚举

        private TreeMap<Integer, String> search_salary;// 招聘工资枚举

        private TreeMap<Integer, String> use_post_search_state;// 用户发布招聘信息搜索状态枚举

        private TreeMap<Integer, String> use_post_state;// 用户发布招聘信息状态枚举

        private TreeMap<Integer, String> user_cert;// 用户证件枚举

        /**
         * Outer key selects a certificate and the inner map lists its subjects; e.g.
         * getUser_cert_subject().get(1).get(3) reads subject 3 of certificate 1, and either get
         * can return null.
         */
        private TreeMap<Integer, TreeMap<Integer, String>> user_cert_subject;// 用户证书科目枚举

        private TreeMap<Integer, String> user_edurecord;// 用户学历枚举

        private TreeMap<Integer, String> user_expect_property;// 用户期望工作性质枚举

        private TreeMap<Integer, String> user_expect_salary;// 用户期望工资枚举
        private TreeMap<Integer, String> user_experience;// 用户工作经验枚举
        private TreeMap<Integer, String> user_gender;// 用户性别枚举
        private TreeMap<Integer, String> user_situation;// 用户是否在职枚举
        private TreeMap<Integer, String> user_title;  // 职称枚举

        /**
         * Getters return the stored map itself, so key order is kept, but any put or remove by a
         * caller changes the table seen by every other reader of this Data.
         */
        public TreeMap<Integer, String> getSearch_certflag() {
            return search_certflag;
        }

        public TreeMap<Integer, String> getSearch_edurecord() {
            return search_edurecord;
        }

        public TreeMap<Integer, String> getSearch_experience() {
            return search_experience;
        }

        public TreeMap<Integer, String> getSearch_org_type() {
            return search_org_type;
        }

        public TreeMap<Integer, String> getSearch_salary() {
            return search_salary;
        }

        public TreeMap<Integer, String> getUse_post_search_state() {
            return use_post_search_state;
        }

        public TreeMap<Integer, String> getUse_post_state() {
            return use_post_state;
        }

        public TreeMap<Integer, String> getUser_cert() {
            return user_cert;
        }

        public TreeMap<Integer, TreeMap<Integer, String>> getUser_cert_subject() {
            return user_cert_subject;
        }

        public TreeMap<Integer, String> getUser_edurecord() {
            return user_edurecord;
        }

        public TreeMap<Integer, String> getUser_expect_property() {
            return user_expect_property;
        }

        public TreeMap<Integer, String> getUser_expect_salary() {
            return user_expect_salary;
        }

        public TreeMap<Integer, String> getUser_experience() {
            return user_experience;
        }

        public TreeMap<Integer, String> getUser_gender() {
            return user_gender;
        }

        public TreeMap<Integer, String> getUser_situation() {
            return user_situation;
        }

        public TreeMap<Integer, String> getUser_title() {
            return user_title;
        }

        /**
         * Setters store the given map reference as is, including null; later changes the caller
         * makes to that map show through the matching getter.
         */
        public void setSearch_certflag(TreeMap<Integer, String> search_certflag) {
            this.search_certflag = search_certflag;
        }

        public void setSearch_edurecord(TreeMap<Integer, String> search_edurecord) {
            this.search_edurecord = search_edurecord;
        }

        public void setSearch_experience(TreeMap<Integer, String> search_experience) {
            this.search_experience = search_experience;
        }

        public void setSearch_org_type(TreeMap<Integer, String> search_org_type) {
            this.search_org_type = search_org_type;
        }

        public void setSearch_salary(TreeMap<Integer, String> search_salary) {
            this.search_salary = search_salary;
        }

        public void setUse_post_search_state(TreeMap<Integer, String> use_post_search_state) {
            this.use_post_search_state = use_post_search_state;
        }

        public void setUse_post_state(TreeMap<Integer, String> use_post_state) {
            this.use_post_state = use_post_state;
        }

        public void setUser_cert(TreeMap<Integer, String> user_cert) {
            this.user_cert = user_cert;
        }

        public void setUser_cert_subject(TreeMap<Integer, TreeMap<Integer, String>> user_cert_subject) {
            this.user_cert_subject = user_cert_subject;
        }

        public void setUser_edurecord(TreeMap<Integer, String> user_edurecord) {
            this.user_edurecord = user_edurecord;
        }

        public void setUser_expect_property(TreeMap<Integer, String> user_expect_property) {
            this.user_expect_property = user_expect_property;
        }

        public void setUser_expect_salary(TreeMap<Integer, String> user_expect_salary) {
            this.user_expect_salary = user_expect_salary;
        }

        public void setUser_experience(TreeMap<Integer, String> user_experience) {
            this.user_experience = user_experience;
        }

        public void setUser_gender(TreeMap<Integer, String> user_gender) {
            this.user_gender = user_gender;
        }

        public void setUser_situation(TreeMap<Integer, String> user_situation) {
            this.user_situation = user_situation;
        }

        public void setUser_title(TreeMap<Integer, String> user_title) {
            this.user_title = user_title;
        }
    }

}
