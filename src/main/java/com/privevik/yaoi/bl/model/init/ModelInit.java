/*
 * Startup configuration bundle holding boolean switches, a backup IP, a country string, a website,
 * a server time, lists of Issue and HotSearch records, and nested ModelAD, ModelSAQ and
 * ModelVersion objects. Every field has a plain getter and setter with no validation. Lists and
 * nested objects stay null and booleans stay false until they are set.
 */
package com.privevik.yaoi.bl.model.init;

import com.privevik.yaoi.bl.db.HotSearch;
import com.privevik.yaoi.bl.db.Issue;
import com.privevik.yaoi.bl.model.BaseModel;

import java.util.List;

public class ModelInit extends BaseModel {
    private boolean fb;
    /**
     * The field names keep the is prefix while the accessors are isParallel/setParallel and
     * isReview/setReview, so any code that matches fields by name must use isParallel and
     * isReview.
     */
    private boolean isParallel;
    private boolean isReview;
    private String backupIp;
    private String countryAd;
    private List<Issue> issues;
    /**
     * Nested ModelAD holding the per-area boolean switches; null until setAd is called.
     */
    private ModelAD ad;
    private List<HotSearch> hotWord;
    /**
     * The field name is all capitals, matching getSAQ and setSAQ.
     */
    private ModelSAQ SAQ;
    private ModelVersion upgrade;
    /**
     * Server time as a long; it stays 0 until setServerTime is called.
     */
    private long serverTime;
    private String website;

    public String getCountryAd() {
        return countryAd;
    }

    public void setCountryAd(String countryAd) {
        this.countryAd = countryAd;
    }

    public boolean isFb() {
        return fb;
    }

    public void setFb(boolean fb) {
        this.fb = fb;
    }

    public String getBackupIp() {
        return backupIp;
    }

    public void setBackupIp(String backupIp) {
        this.backupIp = backupIp;
    }

    public ModelAD getAd() {
        return ad;
    }

    public void setAd(ModelAD ad) {
        this.ad = ad;
    }

    public ModelSAQ getSAQ() {
        return SAQ;
    }

    public void setSAQ(ModelSAQ SAQ) {
        this.SAQ = SAQ;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public ModelVersion getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(ModelVersion upgrade) {
        this.upgrade = upgrade;
    }

    public List<HotSearch> getHotWord() {
        return hotWord;
    }

    public void setHotWord(List<HotSearch> hotWord) {
        this.hotWord = hotWord;
    }

    public List<Issue> getIssues() {
        return issues;
    }

    public void setIssues(List<Issue> issues) {
        this.issues = issues;
    }

    public boolean isParallel() {
        return isParallel;
    }

    public void setParallel(boolean parallel) {
        isParallel = parallel;
    }

    public boolean isReview() {
        return isReview;
    }

    public void setReview(boolean review) {
        isReview = review;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
