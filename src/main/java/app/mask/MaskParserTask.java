/*
 * Runs as the parsing step of a mask request. doTask reads the raw message, requires status 200,
 * and builds a JsonResult that carries the original message and a MaskInfoList as its data.
 * outputs hands that result to the caller.
 */
package app.mask;

import app.base.RequestTask;
import app.event.http.JsonResult;

import org.json.JSONObject;

/**
 * Turns the mask response into a JsonResult whose data is a MaskInfoList.
 */
public class MaskParserTask extends RequestTask {

    public JsonResult response;
    public MaskInfoList result;

    public MaskParserTask(){

    }

    @Override
    public boolean doTask() {

        try{
            JSONObject jsonObject = new JSONObject(this.inputParams.getMessage());
            int status = jsonObject.optInt("status");
            // Only exactly 200 is accepted. On a fresh task response is still null here, so a
            // rejected message leaves it null and outputs returns null.
            if(status != 200){
                if (this.response != null)
                    this.response.statusCode = -1;
                return false;
            }
            this.result = new MaskInfoList(jsonObject);
            this.response = new JsonResult();
            response.statusCode = 200;
            response.message = this.inputParams.getMessage();
            response.data = this.result;

            return true;
        }catch(Exception e){
            e.printStackTrace();
            if (response != null)
                response.statusCode = -1;
            return false;
        }


    }

    @Override
    public <TResult> TResult  outputs(){
        // The cast is unchecked: callers receive the JsonResult built above, or null if doTask
        // failed before creating it.
        return (TResult) this.response;
    }

}
