/*
 * Jackson-mapped message carrying a type, an error text and a list of integer ids. These map to
 * the JSON keys type, error_msg and ready_show_id_list. The nested enum lists the message kinds
 * this type can hold.
 */
package com.baidu.android.collection.model.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class WSMessage implements IMessage {
    
    @JsonProperty("type") 
    private MessageType type;
    
    @JsonProperty("error_msg")
    private String errorMsg;

    /**
     * Stays null when the JSON has no ready_show_id_list key.
     */
    @JsonProperty("ready_show_id_list")
    private ArrayList<Integer> readyShowIdList;

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }


    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ArrayList<Integer> getReadyShowIdList() {
        return readyShowIdList;
    }

    public void setReadyShowIdList(ArrayList<Integer> readyShowIdList) {
        this.readyShowIdList = readyShowIdList;
    }

    /**
     * Each constant's typeName is the same string as its constant name. By default Jackson reads
     * and writes enums by constant name, so the JSON value of type matches typeName.
     */
    public static enum MessageType {
        broadcastMsg("broadcastMsg"), readySuccess("readySuccess"), pageReady("pageReady"), run(
                "run"), submit("submit"), finish("finish"), getPage("getPage"), readyFailed(
                        "readyFailed"), startFailed("startFailed"), submitFailed("submitFailed");
       
        String typeName = null;

        public String getTypeName() {
            return typeName;
        }

        private MessageType(String typeName) {
            this.typeName = typeName;
        }
    }

}
