/*
 * Groups the data behind a miner sales listing: a list of banner images and a list of GoodBean
 * items. Each GoodBean is a flat record of one item's text and numeric attributes. MinerSellCell
 * reads the Chinese or English name, the image path, number and the two prices from it to fill one
 * row. The classes hold no logic, so lists stay null until set and getters return the stored
 * references.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;
import java.util.List;

public class MinerSellBean implements Serializable {

    /**
     * Null until setMinerBanners is called; the getter returns this same list object, so changes
     * through it reach the bean.
     */
    private List<MinerBannerBean> minerBanners;
    /**
     * Same as minerBanners: not copied on set or get, and null if never set.
     */
    private List<GoodBean> good;

    public List<MinerBannerBean> getMinerBanners() {
        return minerBanners;
    }

    public void setMinerBanners(List<MinerBannerBean> minerBanners) {
        this.minerBanners = minerBanners;
    }

    public List<GoodBean> getGood() {
        return good;
    }

    public void setGood(List<GoodBean> good) {
        this.good = good;
    }

    public static class MinerBannerBean implements Serializable {
        /**
         * Only the image text is kept; no order, link or other banner data is held here.
         */
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * One sale item. The string fields are never parsed here, so null or odd values reach the view
     * unchanged.
     */
    public static class GoodBean implements Serializable {

        /**
         * Long fields default to 0 when never set, and a real 0 looks the same.
         */
        private long createat;
        private String cfname;
        private long jqxxid;
        /**
         * MinerSellCell concatenates this long straight into the quantity text, so an unset value
         * shows as 0.
         */
        private long number;
        private long jsd3tmpid;
        private String nickname;
        private int id;
        private String jqgl;
        /**
         * name_en and name_zh are alternatives: MinerSellCell shows name_zh only when the language
         * setting is exactly "zh", and name_en for every other value.
         */
        private String name_en;
        /**
         * A path that MinerSellCell appends to a fixed base URL, so it should be relative rather
         * than a full address.
         */
        private String image;
        /**
         * thumbnail and image are separate fields; setting one does not fill the other.
         */
        private String thumbnail;
        private String mobile;
        private String jqxxname;
        /**
         * totalnumber and sales are Strings while number is a long, so comparing them needs
         * parsing first.
         */
        private String totalnumber;
        private String sales;
        private String weight;
        /**
         * Stored as a single String, so any unit is whatever text the value already carries.
         */
        private String hashrate;
        private long userid;
        private String name_zh;
        private String aftersales;
        private String manufactureat;
        private String jqsize;
        /**
         * minerprice and minerprice_rmb are set independently; nothing here converts one into the
         * other.
         */
        private String minerprice;
        private String minerprice_rmb;
        /**
         * deposit and deposit_rmb follow the same pattern as the two price fields and are likewise
         * unconnected.
         */
        private String deposit;
        private String deposit_rmb;


        public String getName_zh() {
            return name_zh;
        }

        public void setName_zh(String name_zh) {
            this.name_zh = name_zh;
        }

        public String getJqxxname() {
            return jqxxname;
        }

        public void setJqxxname(String jqxxname) {
            this.jqxxname = jqxxname;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getTotalnumber() {
            return totalnumber;
        }

        public void setTotalnumber(String totalnumber) {
            this.totalnumber = totalnumber;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public long getCreateat() {
            return createat;
        }

        public void setCreateat(long createat) {
            this.createat = createat;
        }

        public String getCfname() {
            return cfname;
        }

        public void setCfname(String cfname) {
            this.cfname = cfname;
        }

        public long getJqxxid() {
            return jqxxid;
        }

        public void setJqxxid(long jqxxid) {
            this.jqxxid = jqxxid;
        }

        public long getNumber() {
            return number;
        }

        public void setNumber(long number) {
            this.number = number;
        }

        public long getJsd3tmpid() {
            return jsd3tmpid;
        }

        public void setJsd3tmpid(long jsd3tmpid) {
            this.jsd3tmpid = jsd3tmpid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getJqgl() {
            return jqgl;
        }

        public void setJqgl(String jqgl) {
            this.jqgl = jqgl;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getHashrate() {
            return hashrate;
        }

        public void setHashrate(String hashrate) {
            this.hashrate = hashrate;
        }

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public String getAftersales() {
            return aftersales;
        }

        public void setAftersales(String aftersales) {
            this.aftersales = aftersales;
        }

        public String getManufactureat() {
            return manufactureat;
        }

        public void setManufactureat(String manufactureat) {
            this.manufactureat = manufactureat;
        }

        public String getJqsize() {
            return jqsize;
        }

        public void setJqsize(String jqsize) {
            this.jqsize = jqsize;
        }

        public String getMinerprice() {
            return minerprice;
        }

        public void setMinerprice(String minerprice) {
            this.minerprice = minerprice;
        }

        public String getMinerprice_rmb() {
            return minerprice_rmb;
        }

        public void setMinerprice_rmb(String minerprice_rmb) {
            this.minerprice_rmb = minerprice_rmb;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getDeposit_rmb() {
            return deposit_rmb;
        }

        public void setDeposit_rmb(String deposit_rmb) {
            this.deposit_rmb = deposit_rmb;
        }
    }
}
