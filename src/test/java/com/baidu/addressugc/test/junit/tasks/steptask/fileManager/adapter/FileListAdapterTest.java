/*
 * Robolectric tests for FileListAdapter: item count and lookup before and after setItems, and the
 * views it builds for file and directory entries. The listener stub stores the path it receives in
 * newPath, so a test can check which path a click passed to refreshView.
 */
package com.baidu.addressugc.test.junit.tasks.steptask.fileManager.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.view.View;

import com.baidu.addressugc.tasks.steptask.file_manager.adapter.FileListAdapter;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.IFileInteractionListener;
import com.baidu.addressugc.tasks.steptask.file_manager.helper.FileIconHelper;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.addressugc.test.junit.MicroTaskAndroidTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapterTest extends MicroTaskAndroidTestCase {
    FileListAdapter mAdapter;
    IFileInteractionListener listener;
    String newPath;

    @Before
    @Override
    public void setUp() throws Exception {
        super.setUp();
        listener = new IFileInteractionListener() {
            @Override
            public void refreshView(String newPath) {
                // Qualified because the parameter of the same name shadows the field.
                FileListAdapterTest.this.newPath = newPath;
            }
        };
        mAdapter = new FileListAdapter(this.getContext(), new FileIconHelper(this.getContext()), listener);
    }

    @After
    @Override
    public void tearDown() throws Exception {
        // Does not call super.tearDown(), whose body is empty.
        mAdapter = null;
        listener = null;
    }

    @Test
    public void testGetCount() throws Exception {
        // A new adapter reports zero items before setItems.
        assertEquals("success", mAdapter.getCount(), 0);

        List<Attachment> items = new ArrayList<>();
        items.add(new Attachment());
        items.add(new Attachment());
        mAdapter.setItems(items);
        // Two entries set give a count of two.
        assertEquals("success", mAdapter.getCount(), 2);
    }

    /**
     * Before any items are set every position returns null; past the end of a set list the
     * position is out of bounds.
     */
    @Test
    public void testGetItem() throws Exception {
        assertNull("success", mAdapter.getItem(0));
        assertNull("success", mAdapter.getItem(5));

        List<Attachment> items = new ArrayList<>();
        items.add(new Attachment());
        items.add(new Attachment());
        mAdapter.setItems(items);

        assertNotNull("success", mAdapter.getItem(0));
        assertNotNull("success", mAdapter.getItem(1));
        try {
            // Index 4 with two items lies outside the list, so the adapter must throw here rather
            // than return null as it does before any items are set.
            mAdapter.getItem(4);
            fail("past the end");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void testGetView() throws Exception {
        // With no items, any position yields a null view rather than an exception.
        View v = mAdapter.getView(3, null, null);
        assertNull(v);
        List<Attachment> items = new ArrayList<>();
        Attachment item = new Attachment();
        item.setFileName("测试文件1");
        item.setDir(false);
        item.setCount(1);
        item.setModifiedDate(1000000L);
        item.setSelected(true);
        item.setFilePath("file path 1");
        item.setFileSize(1024L);
        items.add(item);

        Attachment item2 = new Attachment();
        item2.setFileName("测试文件2");
        item2.setDir(true);
        item2.setCount(4);
        item2.setModifiedDate(2000000L);
        item2.setSelected(false);
        item2.setFilePath("file path 2");
        item2.setFileSize(2024L);
        items.add(item2);

        // The same file entry is added again, so the list has three entries: item at 0 and 2, the
        // directory at 1.
        items.add(item);
        mAdapter.setItems(items);
        v = mAdapter.getView(1, null, null);
        assertNotNull(v);
        assertNotNull(v.getTag());
        FileListAdapter.ViewHolder holder = (FileListAdapter.ViewHolder) v.getTag();
        // Position 1 is the directory: its checkbox is hidden and its count 4 shows as "(4)".
        assertEquals(holder.getCheckBoxView().getVisibility(), View.GONE);
        //count, in brackets
        assertEquals(holder.getFileCountView().getText().toString(), "(" + item2.getCount() + ")");
        // Clicking a directory leaves it unselected and passes its path to refreshView, which the
        // stub stores in newPath.
        v.performClick();
        assertEquals(item2.isSelected(), false);
        assertEquals(newPath, item2.getFilePath());

        // v is passed back as the convert view, so its holder is reused and must be refilled with
        // the file entry's data.
        View v2 = mAdapter.getView(0, v, null);
        holder = (FileListAdapter.ViewHolder) v2.getTag();
        assertEquals(holder.getFileNameView().getText().toString(), item.getFileName());
        // A file entry shows its checkbox.
        assertEquals(holder.getCheckBoxView().getVisibility(), View.VISIBLE);
        v2.performClick();
        // The file started selected, so the click must clear its selection.
        assertEquals(item.isSelected(), false);
    }
}
