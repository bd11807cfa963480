/*
 * Turns a user's photos, location, remark, address and type choice into the user inputs of one
 * DiscoveryTaskInfo task, then saves or submits that task through the task manager. Both entry
 * points first call fullFillTask. That method stamps one shared date on the task and on every
 * input, copies each photo to its final file, and rebuilds the input list from scratch. The same
 * Task is kept across calls, so each fill replaces the one before it.
 */
package com.baidu.addressugc.tasks.base;

import android.content.Context;
import android.content.Intent;

import com.baidu.addressugc.activity.editor.bizlogic.IUserInputWriter;
import com.baidu.addressugc.activity.editor.viewmodel.IUserInputSetPRCLGp;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.addressugc.tasks.discovery.editor.viewmodel.IUserInputSetPARCLGp;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.AddressUserInput;
import com.baidu.android.microtask.userinput.GPSPhotoListUserInput;
import com.baidu.android.microtask.userinput.GPSPointUserInput;
import com.baidu.android.microtask.userinput.RemarkUserInput;
import com.baidu.android.microtask.userinput.TypeChoiceUserInput;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeoTaskUserInputWriter 
implements IUserInputWriter<IUserInputSetPRCLGp> {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    protected ITask<DiscoveryTaskInfo> _task;

    public GeoTaskUserInputWriter(DiscoveryTaskInfo task) {
        // One Task is made per writer. fullFillTask clears its user input list before adding,
        // so each fill leaves one full set of inputs.
        _task = new Task<DiscoveryTaskInfo>(task);
    }

    @Override
    public void saveUserInput(Context context, 
            IUserInputSetPRCLGp userInputs,
            IExecutionControl controls) {

        // The task is filled before saving, so the stored task reflects the current inputs. A
        // failed photo copy throws before saveTask runs.
        fullFillTask(context, userInputs);
        Facade.getInstance().getTaskManager().saveTask(_task);
    }

    @Override
    public void submitUserInput(Context context, 
            IUserInputSetPRCLGp userInputs,
            IExecutionControl controls) {

        fullFillTask(context, userInputs);
        Facade.getInstance().getTaskManager().submitTask(_task, controls);
    }

    /**
     * Inputs are added in a fixed order: photos, then the GPS point, then remark, address and
     * choice when present. The single Date taken at the start is used as the complete date and by
     * every input, so they all share one timestamp.
     */
    private void fullFillTask(Context context, IUserInputSetPRCLGp userInputs) {
        Date date = new Date();

        _task.setTaskName(_task.getInfo().getName());
        _task.setCompleteDate(date);

        GPSPhotoListUserInput photoListInput = new GPSPhotoListUserInput(date);
        for (ISerializableEntry photoEntry: 
            userInputs.getPhotoFilesWithGPSInfo()) {
            // Each photo is copied under its own file name. A null destination aborts the whole
            // fill with a RuntimeException. The task's existing input list is not touched in that
            // case, because it is cleared only after this loop finishes.
            File destFile = FileManager.getFinalPhotoFile(context, 
                    ((File)photoEntry.getKey()).getName());
            if (destFile != null) {
                IOHelper.copyFile((File)photoEntry.getKey(), destFile);
            } else {
                throw new RuntimeException("SDCard not available.");
            }

            // The creation time is read from the source file's lastModified and formatted as
            // "yyyy-MM-dd HH:mm:ss" in the default time zone. Reading the source keeps the copy
            // step from changing it.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long createTime = ((File)photoEntry.getKey()).lastModified();
            // The UrlFile is built from the copied file, with an empty second argument.
            UrlFile urlFile = new UrlFile(destFile,
                    "", 
                    format.format(new Date(createTime)));
            // Each stored entry pairs the copied file with the source entry's value, which is
            // carried over unchanged.
            photoListInput.getGPSPhotoList().add(
                    new SimpleEntry(urlFile, photoEntry.getValue()));
        }
        _task.getUserInputList().clear();
        _task.getUserInputList().add(photoListInput);

        GPSPointUserInput gpsPointInput = new GPSPointUserInput(
                userInputs.getLocation(), date);
        _task.getUserInputList().add(gpsPointInput);

        if (userInputs.getRemark() != null) {
            RemarkUserInput remarkInput = new RemarkUserInput(
                    userInputs.getRemark(), date);
            _task.getUserInputList().add(remarkInput);
        } 

        // Only input sets that also implement IUserInputSetPARCLGp carry an address. It is stored
        // with an empty second argument and the shared date.
        if (userInputs instanceof IUserInputSetPARCLGp) {
            AddressUserInput addressInput = new AddressUserInput(
                    ((IUserInputSetPARCLGp)userInputs).getAddress(), "", date);
            _task.getUserInputList().add(addressInput);
        }
        
        if (userInputs.getChoice() != null) {
            TypeChoiceUserInput choiceInput = new TypeChoiceUserInput(
                    userInputs.getChoice(), date);
            _task.getUserInputList().add(choiceInput);
        }
    }

    @Override
    public void setResultIntent(Intent intent) {

    }

}
