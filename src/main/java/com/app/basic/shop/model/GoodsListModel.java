package com.app.basic.shop.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The goods of the shopping pages as ShoppingLoader reads them from the shop server: one goods'
 * detail, its videos and the goods like it.
 */
public class GoodsListModel {

    /** One goods' detail: its texts, prices, pictures, videos and the two ways to order it. */
    public static class DetailData {
        public String title;
        public String description;
        public String introduceText;
        public String priceSymbol;
        public String skuPrice;
        public String originPrice;
        public ArrayList<TagInfo> tagList;
        public ArrayList<ImageInfo> imageList;
        public ArrayList<PlayItem> playList;
        /** Order by QR code: the code's address, what the dialog says and the app that scans. */
        public String qrCodeUrl;
        public Bitmap qrcodeBitmap;
        public String scanInfo;
        public String scanModeName;
        public String qrcodeDetail;
        public String qrcodeAdImgUrl;
        /** Order by phone: the number, what the dialog says and its picture. */
        public String phoneNum;
        public String phoneDetail;
        public String phoneAdImgUrl;
        /** Kept from one detail to the next of the same page (GoodsIntroduceView). */
        public String extraInfo;
    }

    public static class TagInfo {
        public String text;
    }

    public static class ImageInfo {
        public String imgUrl;
    }

    /** One video of a goods. */
    public static class PlayItem {
    }

    /** The goods like one goods, under a title. */
    public static class SimilarGoodsData {
        public String title;
        public ArrayList<GoodsInfo> goodsList;
    }

    public static class GoodsInfo {
        public String title;
        public String imgUrl;
        public String tag;
        public String priceUnit;
        public String price;
    }
}
