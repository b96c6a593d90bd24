/*
 * Declares the home view callback that receives the pending-task tips TaskPresenter loads.
 */
package ent.nrg.mgmt.plat.fanneng.com.presenter;

import com.torrelix.common.mvp.BaseView;

import ent.nrg.mgmt.plat.fanneng.com.response.TaskTips;

/**
 * 首页契约
 */
public interface TaskContract {

    interface TaskView extends BaseView {

        void updateTaskTips(TaskTips taskTips);
    }
}
