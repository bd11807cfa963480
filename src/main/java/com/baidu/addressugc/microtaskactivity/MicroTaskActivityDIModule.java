/*
 * A Guice module that registers eight JSON parsers for recruit-task data, one for each kind. All
 * of them share the type IJSONObjectParser<IRecruitTaskData> and are told apart by a name equal to
 * that data class's CATEGORY constant. Code can then pick a parser at run time by asking the
 * injector for the binding named after a category.
 */
package com.baidu.addressugc.microtaskactivity;

import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.CheckinRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.IRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.LoginRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.LottoRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.ShareBindRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.ShareRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.SingleDiscoveryTaskRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.TaskHistoryRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.TaskListRecruitTaskData;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json.CheckInRecruitTaskDataJSONParser;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json.LoginRecruitTaskDataJSONParser;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json.LottoRecruitTaskDataJSONParser;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json.ShareBindRecruitTaskDataJSONParser;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json.ShareRecruitTaskDataJSONParser;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json.SingleDiscoveryTaskRecruitTaskDataJSONParser;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json.TaskHistoryRecruitTaskDataJSONParser;
import com.baidu.addressugc.microtaskactivity.recruittask.taskdata.json.TaskListRecruitTaskDataJSONParser;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

public class MicroTaskActivityDIModule extends AbstractModule {

    @Override
    protected void configure() {
        // The anonymous TypeLiteral subclass keeps the generic argument, so the key is
        // IJSONObjectParser<IRecruitTaskData> and not the raw interface. Guice rejects two
        // bindings with the same key and name when the injector is created, so every CATEGORY used
        // here has to differ.
        bind(new TypeLiteral<IJSONObjectParser<IRecruitTaskData>>() {
        }).annotatedWith(Names.named(LoginRecruitTaskData.CATEGORY)).to(LoginRecruitTaskDataJSONParser.class);
        bind(new TypeLiteral<IJSONObjectParser<IRecruitTaskData>>() {
        }).annotatedWith(Names.named(CheckinRecruitTaskData.CATEGORY)).to(CheckInRecruitTaskDataJSONParser.class);
        bind(new TypeLiteral<IJSONObjectParser<IRecruitTaskData>>() {
        }).annotatedWith(Names.named(LottoRecruitTaskData.CATEGORY)).to(LottoRecruitTaskDataJSONParser.class);
        bind(new TypeLiteral<IJSONObjectParser<IRecruitTaskData>>() {
        }).annotatedWith(Names.named(ShareRecruitTaskData.CATEGORY)).to(ShareRecruitTaskDataJSONParser.class);
        // A new kind of recruit-task data needs its own line here with its CATEGORY name and
        // parser class. Without it, asking the injector for that name fails.
        bind(new TypeLiteral<IJSONObjectParser<IRecruitTaskData>>() {
        }).annotatedWith(Names.named(SingleDiscoveryTaskRecruitTaskData.CATEGORY)).to(SingleDiscoveryTaskRecruitTaskDataJSONParser.class);
        bind(new TypeLiteral<IJSONObjectParser<IRecruitTaskData>>() {
        }).annotatedWith(Names.named(TaskListRecruitTaskData.CATEGORY)).to(TaskListRecruitTaskDataJSONParser.class);
        bind(new TypeLiteral<IJSONObjectParser<IRecruitTaskData>>() {
        }).annotatedWith(Names.named(TaskHistoryRecruitTaskData.CATEGORY)).to(TaskHistoryRecruitTaskDataJSONParser.class);
        // Binding to a class means Guice builds a new parser for each lookup unless that class
        // declares a scope.
        bind(new TypeLiteral<IJSONObjectParser<IRecruitTaskData>>() {
        }).annotatedWith(Names.named(ShareBindRecruitTaskData.CATEGORY)).to(ShareBindRecruitTaskDataJSONParser.class);

    }

}
