package app.star.log.model;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

/**
 * A star's page as StarInfoTask reads it: the star's info and the programmes of every year.
 */
public class StarDetailModel {
    public StarInfoModel info;
    public ArrayList<GlobalModel.RouterDetailInfo> items;
}
