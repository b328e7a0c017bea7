package jeez.pms.mobilesys.bookborrow;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 图书借用（待办 875）：通用单据页 FlowInfoActivity
 */
public class BookBorrowActivity extends FlowInfoActivity {
}
