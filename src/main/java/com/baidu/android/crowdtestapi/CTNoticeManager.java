/*
 * Keeps a local copy of server notices for each user and announces new ones. checkForUpdate asks
 * the notice agent for notices, starting from the newest stored update time for the current user.
 * It then stores each notice and its per-user link and fires the received event. The other methods
 * read the saved notices or the new-notice count for the current user.
 */
package com.baidu.android.crowdtestapi;

import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSNoticeAgent;
import com.baidu.android.crowdtestapi.dataaccess.provider.CTNoticeProvider;
import com.baidu.android.crowdtestapi.dataaccess.provider.UserNoticeProvider;
import com.baidu.android.crowdtestapi.model.CTNotice;
import com.baidu.android.crowdtestapi.model.UserNotice;

import java.util.List;

public class CTNoticeManager {

    /**
     * Both providers are resolved from DI once, when the manager is constructed, and every method
     * shares them.
     */
    private UserNoticeProvider _userNoticeProvider = DI.getInstance(UserNoticeProvider.class);

    private CTNoticeProvider _msgProvider = DI.getInstance(CTNoticeProvider.class);

    /**
     * Only its event source is handed out, so outside code can subscribe but cannot fire.
     */
    private IEventPort<GenericEventObject<List<CTNotice>>> _onMessagesReceived = new EventPort<GenericEventObject<List<CTNotice>>>();

    /**
     * The current user must be a BdussUserIdentity, or the implicit cast throws ClassCastException.
     */
    private String getCurrentUserName() {
        return SysFacade.getAuthManager().getCurrentUser().getUserName();
    }

    public List<UserNotice> getSavedMessages(IExecutionControl control) {
        return _userNoticeProvider.getActiveRecordsByUserName(getCurrentUserName());
    }

    public List<CTNotice> checkForUpdate(IExecutionControl control) {
        BdussUserIdentity user = SysFacade.getAuthManager()
                .getCurrentUser();

        String userNameRef = user.getUserName();

        // The newest stored update time for this user is passed as the starting point of the
        // request.
        List<CTNotice> notices = DI.getInstance(WSNoticeAgent.class).retrieveMessages(
                _userNoticeProvider.getMaxUpdateTime(userNameRef), control);
        // A null result skips both saving and the event and is returned unchanged. An empty list
        // saves nothing but still fires the event.
        if(notices != null){
            for(CTNotice msg : notices){
                saveUserMessage(new UserNotice(msg, userNameRef));
            }
            
            _onMessagesReceived.fireEvent(new GenericEventObject<List<CTNotice>>(this, notices));
        }
        
        return notices;
    }

    public IEventSource<GenericEventObject<List<CTNotice>>> onMessagesReceived() {
        return _onMessagesReceived.getEventSource();
    }

    public void saveUserMessage(UserNotice userMsg) {
        
        if(userMsg == null || userMsg.getNotice() == null)
            return;
        
        // The notice row is written before its per-user link. Both writes are upserts, keyed by
        // the notice database id (plus the user name for the link), so saving the same notice
        // twice updates it instead of duplicating it.
        saveMessage(userMsg.getNotice());
        
        if (_userNoticeProvider.isRecordExisting(userMsg.getNotice().getDatabaseId(),
                userMsg.getUserName())) {
            _userNoticeProvider.updateRecord(userMsg);
        } else {
            _userNoticeProvider.insertRecord(userMsg);
        }
    }

    public void saveMessage(CTNotice msg) {
        if (msg == null)
            return;
        if (_msgProvider.isRecordExisting(msg.getDatabaseId())) {
            _msgProvider.updateRecord(msg);
        } else {
            _msgProvider.insertRecord(msg);
        }
    }
    
    public int getNewMessageCount() {
        return _userNoticeProvider.getNewRecordCountByUserName(getCurrentUserName());
    }

}
