/*
 * Holds the numbers of one exam result, with one getter and setter per field and no validation or
 * derived values. total, paiming and totalscore are whole numbers, while minscore, maxscore and
 * personalscore are floats, so a personal score such as 87.5 is stored as given while totalscore
 * cannot hold a fraction.
 */
package com.brinetor.iloveteacher.biz.exam.model;

public class ResultDataExamResult
{
  private int total;
  private int paiming;
  private float minscore;
  private float maxscore;
  private int totalscore;
  private float personalscore;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPaiming() {
        return paiming;
    }

    public void setPaiming(int paiming) {
        this.paiming = paiming;
    }

    public float getMinscore() {
        return minscore;
    }

    public void setMinscore(float minscore) {
        this.minscore = minscore;
    }

    public float getMaxscore() {
        return maxscore;
    }

    public void setMaxscore(float maxscore) {
        this.maxscore = maxscore;
    }

    public int getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(int totalscore) {
        this.totalscore = totalscore;
    }

    public float getPersonalscore() {
        return personalscore;
    }

    public void setPersonalscore(float personalscore) {
        this.personalscore = personalscore;
    }
}
