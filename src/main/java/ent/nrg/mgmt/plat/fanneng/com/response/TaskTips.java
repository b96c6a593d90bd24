/*
 * Pending-task tips response, with the number of pending tasks in count.
 */
package ent.nrg.mgmt.plat.fanneng.com.response;

import com.torrelix.lib_common.ui.eneity.BaseDataBean;

/**
 * 待办提示：count 为待办数
 */
public class TaskTips extends BaseDataBean<TaskTips> {
    private int count;

    public int getCount() {
        return count;
    }
}
