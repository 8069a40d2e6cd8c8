package app.message;

import com.lib.data.model.GlobalModel.InfoMessage;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;
import com.zalneren.task.DBTasks;

import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.files.HashUtils;
import app.notification.NotificationConfig.NotificationItem;
import app.task.sync.DbTaskExecutor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser extends JsonParserStep {
    public static final String LOG_TAG = "MessageParser";

    private void saveMessageRecord( InfoMessage msg ) {
        DBTasks task = new DBTasks( "utv_data_release",
                "messageRecord_new",
                msg,
                DBTasks.DBOperation.DB_ADD );

        DbTaskExecutor.executeTasks( task );
    }

    private boolean isFilteredForLevel( InfoMessage infoMessage ) {
        boolean filtered = false;
        String levelCity = AppShareManager.getInstance().getRiskArea().levelCity;
        ServiceManager.getLogService().publish( LOG_TAG, infoMessage.toString() + ",   levelCity = " + levelCity );
        if( "a".equals( levelCity ) ) {
            if( infoMessage.riskFlag > 0 ) {
                filtered = true;
            } else {
                filtered = false;
            }
        } else if( "b".equals( levelCity ) ) {
            if( infoMessage.riskFlag > 1 ) {
                filtered = true;
            } else {
                filtered = false;
            }
        } else if( "c".equals( levelCity ) ) {
            filtered = false;
        }
        return filtered;
    }

    @Override
    public boolean doTask() {
        mJsonResult = new JsonResult<>();

        try {
            ServiceManager.getLogService().publish( LOG_TAG, "jsonData: " + mHttpTaskResult.getContent() );

            JSONObject json = new JSONObject( mHttpTaskResult.getContent() );
            ArrayList<InfoMessage> followEpisodeList = new ArrayList<InfoMessage>();
            ArrayList<InfoMessage> followProgramList = new ArrayList<InfoMessage>();
            ArrayList<InfoMessage> recentFollowTVList = new ArrayList<InfoMessage>();
            ArrayList<InfoMessage> recentStarProgramList = new ArrayList<InfoMessage>();
            ArrayList<InfoMessage> loveStarMovieList = new ArrayList<InfoMessage>();

            int status = json.optInt( "status" );

            if( 200 != status ) {
                mJsonResult.statusCode = json.optInt( "status" );
                return false;
            }

            ArrayList<InfoMessage> listData = new ArrayList<InfoMessage>();
            ArrayList<NotificationItem> itemList = new ArrayList<NotificationItem>();

            JSONArray jsonMessage = json.optJSONArray( "data" );
            long currentTime = ServiceManager.getTimeService().getMillis();
            ServiceManager.getLogService().publish( LOG_TAG, "message size = " + jsonMessage.length() );
            for( int i = 0; i < jsonMessage.length(); i++ ) {
                InfoMessage msg = new InfoMessage();

                JSONObject json_message = jsonMessage.optJSONObject( i );

                msg.msgType = json_message.optInt( "type" );
                msg.sid = json_message.optString( "sid" );
                msg.content = json_message.optString( "title" );
                msg.title = json_message.optString( "content" );
                msg.riskFlag = json_message.optInt( "riskFlag" );
                msg.personSid = json_message.optString( "personSid" );
                msg.linkValue = "";

                if( isFilteredForLevel( msg ) ) { // filter risky messages by city level.
                    continue;
                }

                msg.createTime =
                        DateUtil.formatDateTime( currentTime - ( jsonMessage.length() - i ) * 3 * 1000, "yyyy-MM-dd HH:mm:ss" );

                switch( msg.msgType ) {
                    case 3:
                    case 8:
                        msg.msgId = HashUtils.hashString( msg.title );
                        break;
                    case 1:
                    case 5:
                    case 6:
                        msg.msgId = HashUtils.hashString( msg.sid );
                        // mark the program as subscribed.
                        if( msg.msgType == 5 ) {
                            DBDefine.ProgramDetail detail = new DBDefine.ProgramDetail();
                            detail.sid = msg.sid;
                            detail.isFavorite = true;
                            detail.isSubscribed = true;
                            DbTaskExecutor.executeTasks( null,
                                    new DBTasks( "utv_data_release",
                                            "collectRecord",
                                            detail,
                                            DBTasks.DBOperation.DB_UPDATE ) );
                        }
                        break;
                }

                saveMessageRecord( msg );
                listData.add( msg );
                ServiceManager.getLogService().develop( LOG_TAG, "content:" + msg.content );
                switch( msg.msgType ) {
                    case 1:
                        followEpisodeList.add( msg );
                        break;
                    case 5:
                        followProgramList.add( msg );
                        break;
                    case 8:
                        recentStarProgramList.add( msg );
                        break;
                    case 6:
                        recentFollowTVList.add( msg );
                        break;
                    default:
                        itemList.add( new NotificationItem( msg.msgType, msg.title ) );
                        break;
                }

            }

            // 1.预约正片上线
            if( followProgramList.size() > 0 && followProgramList.size() < 3 ) {
                for( int index = 0; index < followProgramList.size(); ++index ) {
                    InfoMessage msg = followProgramList.get( index );
                    itemList.add( new NotificationItem( 5, msg.title ) );
                }
            } else if( followProgramList.size() >= 3 ) {
                NotificationItem notibleItem = new NotificationItem( 5,
                        String.format( "您预约的%s等%d部正片上线了",
                                followProgramList.get( 0 ).content,
                                followProgramList.size() ) );
                itemList.add( notibleItem );
            }

            // 2.关注剧集更新
            if( followEpisodeList.size() > 0 && followEpisodeList.size() < 3 ) {
                for( int index = 0; index < followEpisodeList.size(); ++index ) {
                    InfoMessage msg = followEpisodeList.get( index );
                    itemList.add( new NotificationItem( 1, msg.title ) );
                }
            } else if( followEpisodeList.size() >= 3 ) {
                NotificationItem notibleItem = new NotificationItem( 1,
                        String.format( "您关注的%s等%d部剧集已更新",
                                followEpisodeList.get( 0 ).content,
                                followEpisodeList.size() ) );
                itemList.add( notibleItem );
            }

            // 3.关注综艺更新
            if( recentFollowTVList.size() > 0 && recentFollowTVList.size() < 3 ) {
                for( int index = 0; index < recentFollowTVList.size(); ++index ) {
                    InfoMessage msg = recentFollowTVList.get( index );
                    itemList.add( new NotificationItem( 6,
                            msg.title ) );
                }
            } else if( recentFollowTVList.size() >= 3 ) {
                NotificationItem notibleItem = new NotificationItem( 6,
                        String.format( "您关注的%s等%d部综艺已更新",
                                recentFollowTVList.get( 0 ).content,
                                recentFollowTVList.size() ) );
                itemList.add( notibleItem );
            }

            // 4.收藏的明星有新作品
            if( recentStarProgramList.size() > 0 && recentStarProgramList.size() < 3 ) {
                for( int index = 0; index < recentStarProgramList.size(); ++index ) {
                    InfoMessage msg = recentStarProgramList.get( index );
                    itemList.add( new NotificationItem( 8, msg.title ) );
                }
            } else if( recentStarProgramList.size() >= 3 ) {
                NotificationItem notibleItem = new NotificationItem( 8,
                        String.format( "您收藏：%s等明星有新作品了",
                                recentStarProgramList.get( 0 ).content ) );
                itemList.add( notibleItem );
            }

            if( !itemList.isEmpty() ) {
                CommonUtil.getNotificationService().showList( itemList );

            }

            mJsonResult.statusCode = 200;
            ((JsonResult<Object>) mJsonResult).data = listData;
        } catch( Exception e ) {
            mJsonResult.statusCode = -1;

            ServiceManager.getLogService().publish( LOG_TAG, "exception: " + e.toString() );
        }

        return true;
    }
}
