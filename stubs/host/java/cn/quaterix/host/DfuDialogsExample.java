// The DFU support library's example, run on the host stand-in's page: the work mode and file
// content sheets and SmoothRecyclerView, driven by console lines.
package cn.quaterix.host;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.realsil.sdk.dfu.model.FileTypeInfo;
import com.realsil.sdk.dfu.model.OtaModeInfo;
import com.realsil.sdk.dfu.support.R;
import com.realsil.sdk.dfu.support.ui.SelectFileContentTypeFragment;
import com.realsil.sdk.dfu.support.ui.SelectWorkmodeFragment;
import com.realsil.sdk.support.widget.SmoothRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Builds the DFU support library's work mode and file content sheets on the host page and reads
 * back their rows, taps, submit and cancel through the page's fragment manager. `show` keeps the
 * sheet it opened. `sheet()` switches to any other dialog fragment that is added, and every later
 * command needs that sheet's view or throws. The smooth-scroll check sets a fresh list as the page
 * content and runs 5 seconds of clock time after each move.
 */
final class DfuDialogsExample {
    private final HostConsole console;
    private DialogFragment sheet;

    private DfuDialogsExample(HostConsole console) {
        this.console = console;
    }

    static void register(HostConsole console) {
        DfuDialogsExample example = new DfuDialogsExample(console);
        console.commands.put("#workmodes", example::workModes);
        console.commands.put("#filecontents", example::fileContents);
        console.commands.put("#rows", arg -> example.rows());
        console.commands.put("#tap", arg -> example.tap(Integer.parseInt(arg.trim())));
        console.commands.put("#submit", arg -> example.submit());
        console.commands.put("#cancel", arg -> example.cancel());
        console.commands.put("#smooth", example::smooth);
    }

    /** `#workmodes [0,2,16]`: shows the work mode sheet with those modes. */
    private void workModes(String arg) {
        List<OtaModeInfo> modes = new ArrayList<>();
        for (Object mode : JSON.parseArray(arg)) {
            modes.add(new OtaModeInfo(((Number) mode).intValue()));
        }
        show(SelectWorkmodeFragment.getInstance(null, modes, new SelectWorkmodeFragment.OnDialogListener() {
            @Override
            public void onCancel() {
                console.out.println("work mode sheet: onCancel");
            }

            @Override
            public void onListViewItemClick(OtaModeInfo target) {
                console.out.println("work mode sheet: picked " + target.getWorkmode());
            }
        }), SelectWorkmodeFragment.TAG);
    }

    /** `#filecontents [[0,"App"],[17,"Config"]]`: shows the file content sheet with those types. */
    private void fileContents(String arg) {
        List<FileTypeInfo> types = new ArrayList<>();
        for (Object type : JSON.parseArray(arg)) {
            JSONArray pair = (JSONArray) type;
            types.add(new FileTypeInfo(pair.getIntValue(0), pair.getString(1)));
        }
        show(SelectFileContentTypeFragment.getInstance(null, types, new SelectFileContentTypeFragment.OnDialogListener() {
            @Override
            public void onSubmit(int indicator) {
                console.out.println("file content sheet: submitted " + indicator);
            }

            @Override
            public void onCancel() {
                console.out.println("file content sheet: onCancel");
            }
        }), "SelectFileContentTypeFragment");
    }

    private void show(DialogFragment fragment, String tag) {
        sheet = fragment;
        fragment.show(((AppCompatActivity) console.activity).getSupportFragmentManager(), tag);
        console.afterCall();
        rows();
    }

    /** The sheet that shows: the last one shown here, or one the app showed. */
    private DialogFragment sheet() {
        for (androidx.fragment.app.Fragment fragment
                : ((AppCompatActivity) console.activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded() && fragment != sheet) {
                sheet = (DialogFragment) fragment;
            }
        }
        return sheet;
    }

    private RecyclerView list() {
        if (sheet() == null || sheet.getView() == null) {
            throw new IllegalStateException("no sheet shows");
        }
        return sheet.getView().findViewById(R.id.listview);
    }

    /** `#rows`: the title and the rows of the sheet that shows. */
    private void rows() {
        RecyclerView list = list();
        Toolbar toolbar = sheet.getView().findViewById(R.id.toolbar_actionbar);
        console.out.println("sheet: " + toolbar.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            View status = row.findViewById(R.id.status);
            console.out.println("  row " + list.getChildAdapterPosition(row) + ": \"" + name.getText() + "\""
                    + (status == null ? "" : status.getVisibility() == View.VISIBLE ? " [selected]" : ""));
        }
    }

    /** `#tap N`: taps row N. */
    private void tap(int position) {
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        console.afterCall();
        if (sheet.isAdded()) {
            rows();
        } else {
            console.out.println("sheet closed");
        }
    }

    /** `#submit`: the sheet's submit action. */
    private void submit() {
        list();
        Toolbar toolbar = sheet.getView().findViewById(R.id.toolbar_actionbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_submit, 0);
        console.afterCall();
        console.out.println(sheet.isAdded() ? "sheet shows" : "sheet closed");
    }

    /** `#cancel`: the sheet is cancelled, as by the back key. */
    private void cancel() {
        list();
        sheet.getDialog().cancel();
        console.afterCall();
        console.out.println(sheet.isAdded() ? "sheet shows" : "sheet closed");
    }

    /** `#smooth ROWS FROM TO`: a SmoothRecyclerView of ROWS rows scrolled to FROM moves to TO. */
    private void smooth(String arg) {
        String[] words = arg.trim().split("\\s+");
        int count = Integer.parseInt(words[0]);
        SmoothRecyclerView view = new SmoothRecyclerView(console.activity);
        view.setLayoutManager(new LinearLayoutManager(console.activity));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        FrameLayout frame = new FrameLayout(console.activity);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        console.activity.setContentView(frame);
        view.scrollToPosition(Integer.parseInt(words[1]));
        settle(view);
        view.smoothMoveToPosition(Integer.parseInt(words[2]));
        settle(view);
    }

    private void settle(SmoothRecyclerView view) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        View first = view.getChildAt(0);
        console.out.println("smooth list: first visible row " + view.getChildLayoutPosition(first)
                + " at top " + first.getTop());
    }
}
