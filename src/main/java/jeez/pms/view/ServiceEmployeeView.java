/*
 * Edits the staff on a work order: one row per employee with an editable percentage and the amount
 * worked out from it. The employee list belongs to the screen. The view changes each employee's
 * weight and amount in place, and the screen adds people itself before calling updateEmployees.
 * updateEmployees rebuilds the rows and then calls updateView. updateView recomputes the amounts
 * and totals from mTotalCost. Each weight edit triggers updateView again.
 */
package jeez.pms.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ServiceEmployee;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerSelectActivity;

/**
 * 派工的服务人员：每人一行（姓名、比例 %、金额），金额 = 总费用 × 比例 / 100。
 * “添加”打开职员选择（请求码 513，返回 id、name），结果由所在界面加入列表后调用 updateEmployees。
 */
public class ServiceEmployeeView extends LinearLayout {
    /**
     * This is the screen's own list as passed to bind, not a copy.
     */
    private List<ServiceEmployee> mEmployees = new ArrayList<ServiceEmployee>();
    private double mTotalCost;
    private LinearLayout ll_rows;
    private TextView tv_summary;

    public ServiceEmployeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.serviceemployeeview, this, true);
        ll_rows = (LinearLayout) findViewById(R.id.ll_employee_rows);
        tv_summary = (TextView) findViewById(R.id.tv_employee_summary);
        findViewById(R.id.tv_employee_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WorkerSelectActivity.class);
                // These extras are sent unchanged to WorkerSelectActivity.
                intent.putExtra("param", "more");
                intent.putExtra("title", "选择职员");
                ((Activity) getContext()).startActivityForResult(intent, 513);
            }
        });
    }

    /** 绑定（并随后修改）界面的人员列表；weightSum、amountSum 为画出人员之前显示的合计 */
    public void bind(List<ServiceEmployee> employees, double totalCost, double weightSum, double amountSum) throws Exception {
        mEmployees = employees;
        mTotalCost = totalCost;
        // These totals stay on screen only briefly: updateEmployees finishes through updateView,
        // which replaces them with the computed sums.
        showSummary(weightSum, amountSum);
        updateEmployees(totalCost);
    }

    /** 总费用变了：重算每人金额 */
    public void updateView(double totalCost) {
        mTotalCost = totalCost;
        double weightSum = 0;
        double amountSum = 0;
        for (int i = 0; i < mEmployees.size(); i++) {
            ServiceEmployee employee = mEmployees.get(i);
            // An empty weight counts as 0, and a weight that is not a number would make
            // parseDouble throw.
            double weight = TextUtils.isEmpty(employee.getWeight()) ? 0 : Double.parseDouble(employee.getWeight());
            // With a total cost of 200 and a weight of 30, the amount is 200 × 30 / 100 = 60,
            // shown as "60.00".
            employee.setAmount(totalCost * weight / 100);
            weightSum += weight;
            amountSum += employee.getAmount();
            // The rows follow the list order. The guard skips list entries that have no row yet.
            if (i < ll_rows.getChildCount()) {
                ((TextView) ll_rows.getChildAt(i).findViewById(R.id.tv_employee_amount))
                        .setText(String.format("%.2f", employee.getAmount()));
            }
        }
        showSummary(weightSum, amountSum);
    }

    /** 人员变了：重画各行，再重算金额 */
    public void updateEmployees(double totalCost) {
        // All rows and their watchers are rebuilt, so old watchers no longer reach any employee.
        ll_rows.removeAllViews();
        for (final ServiceEmployee employee : mEmployees) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_service_employee, ll_rows, false);
            ((TextView) row.findViewById(R.id.tv_employee_name)).setText(employee.getName());
            EditText weight = (EditText) row.findViewById(R.id.et_employee_weight);
            // The text is set before the watcher is added, so filling the row does not trigger a
            // recompute.
            weight.setText(employee.getWeight());
            weight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text such as "12" or "12." is kept; text such as "", "." or ".5" is stored
                    // as weight "0", while the field still shows what was typed.
                    employee.setWeight(s.toString().matches("\\d+(\\.\\d*)?") ? s.toString() : "0");
                    // mTotalCost is used because the watcher runs long after the call that built
                    // the row.
                    updateView(mTotalCost);
                }
            });
            ll_rows.addView(row);
        }
        updateView(totalCost);
    }

    private void showSummary(double weightSum, double amountSum) {
        // "%%" prints a literal percent sign after the weight total.
        tv_summary.setText(String.format("比例合计 %.2f%%  金额合计 %.2f", weightSum, amountSum));
    }
}
