/*
 * Holds a code, a message and a Data listing ClassList entries, all Serializable. Entries sort
 * through compareTo: a larger top value comes first, and ties put the later controltime first,
 * which compareToTime measures through Calendar.
 */
package com.brinetor.course.live.bean;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class MyClass implements Serializable {
    public int code;
    public String msg;
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data implements Serializable {

        public List<ClassList> classlist;

        /**
         * Maps the mixed-case accessor name onto the classlist field; the list is returned as
         * stored, not copied.
         */
        public List<ClassList> getClassList() {
            return classlist;
        }

        public void setClassList(List<ClassList> classList) {
            classlist = classList;
        }

        public class ClassList implements Serializable, Comparable {
            public String classid;
            public String classname;
            public String validtime;
            public int validremain;
            public String price;
            public int top;
            public long controltime;
            public String roomtype;
            public int v_chapter_num;
            public int live_type;
            public int classstate;
            public  String live_text;


            /**
             * Topstate accessors read and write the top field that compareTo sorts on.
             */
            public int getTopstate () {
                return top;
            }

            public void setTopstate (int topstate) {
                this.top = topstate;
            }

            public long getControltime () {
                return controltime;
            }

            public void setControltime (long controltime) {
                this.controltime = controltime;
            }

            /**
             * 先按置顶标记从大到小排序，相同时再按时间从大到小排序
             *
             * @param another
             * @return
             */
            @Override
            public int compareTo(Object another) {
                if (another!= null && another instanceof ClassList){
                    ClassList another_c=(ClassList)another;
                    // Subtract then negate so a larger top sorts first; e.g. this.top 1 against 0
                    // gives 1, negated to -1, so this entry comes ahead.
                    int flag= top - another_c.getTopstate();
                    flag=0-flag;
                    if (flag==0){
                        // On a tie the time result is negated too, so later times lead; e.g. 2000
                        // against 1000 compares positive and returns negative.
                        flag =compareToTime(controltime,another_c.getControltime());
                        //时间从大到小

                        return 0-flag;

                    }

                    return flag;

                }
                // Null or a non-ClassList argument always returns -1.
                return -1;
            }

            /**
             * Wraps both millisecond values in Calendars and returns their ordering: negative,
             * zero or positive as one is before, equal to or after anther.
             */
            public int compareToTime(long one, long anther) {
                Calendar one_calendar=Calendar.getInstance();
                Calendar another_calendar=Calendar.getInstance();
                one_calendar.setTimeInMillis(one);
                another_calendar.setTimeInMillis(anther);
                return one_calendar.compareTo(another_calendar);
            }
        }
    }
}
