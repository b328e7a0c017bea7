package jeez.pms.mobilesys.filetrans;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 文件传送（待办 2271904）：通用单据页 FlowInfoActivity
 */
public class FileTransActivity extends FlowInfoActivity {
}
