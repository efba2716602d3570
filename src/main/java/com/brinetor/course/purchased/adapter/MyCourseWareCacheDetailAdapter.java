/*
 * Shows a course's cached files as a three-level tree of chapters, sections and files, flattened
 * into one list. `items` holds only the rows now visible. Expanding a row splices its child list
 * in directly after it, and collapsing removes its children and grandchildren again. Selection is
 * kept in two parallel structures: coordinate strings for every level in `selectedCoordinates`,
 * and file classids in `selectedClassIds`. The toggle methods cascade a change downward, then
 * recompute parent marks by scanning upward through `items`. `setData` must run before any call
 * that reads `items`, and `clearSelection`, `selectAll` and the three toggles report to the
 * listener with the file count computed there.
 */
package com.brinetor.course.purchased.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.model.Coordinate;
import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.course.R;
import com.brinetor.course.playback.model.PlaybackItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 课件缓存适配器（多级列表）
 * 支持展开/折叠，以及多级选择逻辑：
 * 1. 选中或取消上级项时，其所有下级项一同选中或取消
 * 2. 下级项变化后，上级项仅在其所有子项都选中时才选中，否则取消选中
 */
public class MyCourseWareCacheDetailAdapter extends RecyclerView.Adapter<MyCourseWareCacheDetailAdapter.Holder> {

    /**
     * 选择状态变化回调接口
     */
    public interface ItemActionListener {
        /**
         * 选择状态变化回调
         * @param selectedItems 当前选中的课件classId列表
         * @param totalItems 总课件数量
         */
        void onSelectionChanged(List<String> selectedItems, int totalItems);
        /**
         * 点击课件项回调
         * @param courseData 课件数据
         */
        void onFileClick(PlaybackItem courseData);
    }

    private Context context;
    /**
     * Flat display list. It is the very list passed to setData, so expand and collapse insert into
     * and remove from the caller's list in place.
     */
    private List<MultilevelItemWrapper<PlaybackItem>> items;
    /**
     * One classid per selected file. Every addition happens only when the file's coordinate was
     * not yet in selectedCoordinates, so a file is not listed twice.
     */
    private List<String> selectedClassIds = new ArrayList<>(); // 存储已选中的课件classId
    /**
     * Coordinate.toString() keys of selected rows at all three levels. The bind code reads only
     * this set to draw the select marks.
     */
    private HashSet<String> selectedCoordinates = new HashSet<>(); // 存储已选中的层级坐标
    private ItemActionListener listener; // 选择状态变化监听器
    private boolean selectable; // 是否处于可选择模式
    /**
     * Number of files two levels below the entries passed to setData. It is sent with every
     * selection callback as the total.
     */
    private int totalChildCount = 0; // 总课件数量

    /**
     * 构造方法
     * @param context 上下文
     */
    public MyCourseWareCacheDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData, so the adapter can be attached to a list before data arrives.
        return items != null ? items.size() : 0;
    }

    /**
     * 插入子项到指定位置
     * @param dataList 要插入的数据列表
     * @param anchorIndex 锚点位置（插入到此位置之后）
     */
    public void insertChildren(List<MultilevelItemWrapper<PlaybackItem>> dataList, int anchorIndex) {
        // Inserting right after the anchor keeps each parent directly followed by its children,
        // which the upward scans in the toggle methods rely on. No refresh is made here;
        // toggleExpand does it. Example: anchor 2 with three children puts them at 3, 4 and 5, and
        // the old row 3 moves to 6.
        items.addAll(anchorIndex + 1, dataList);
    }

    /**
     * 切换项目的展开/折叠状态
     * @param wrapper 要切换的项目
     * @param position 项目位置
     * @return 项目有子项并已切换时为true
     */
    public boolean toggleExpand(MultilevelItemWrapper<PlaybackItem> wrapper, int position) {
        // The branch reads isExpand before the flag is flipped at the end. Flipping first would
        // make a collapse insert the children a second time. Rows without children are left alone
        // and false is returned.
        if (wrapper.isHasChild()) {
            // 展开或折叠子项
            if (wrapper.isExpand()) {
                removeChildren(wrapper);
            } else {
                insertChildren(wrapper.getChildList(), position);
            }
            wrapper.setExpand(!wrapper.isExpand());
            // A full refresh is needed because every row below the change shifts position, and the
            // click listeners capture positions at bind time.
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * 清除所有选择
     */
    public void clearSelection() {
        // Both structures are cleared together so the marks and the reported classids stay in
        // step. The listener then receives an empty list.
        selectedClassIds.clear();
        selectedCoordinates.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedClassIds, totalChildCount);
        }
    }

    @Override
    @NonNull
    public MyCourseWareCacheDetailAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_item_course_cache_detail, parent, false);
        return new Holder(view);
    }

    /**
     * One row layout carries all three levels. Every container is hidden first because a recycled
     * holder may still show the container of the level it was last bound to.
     */
    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // 初始隐藏所有级别容器
        holder.chapterContainer.setVisibility(View.GONE);
        holder.sectionContainer.setVisibility(View.GONE);
        holder.fileContainer.setVisibility(View.GONE);

        // Select marks of all levels follow the mode here; their activated state is set per level
        // below.
        if (selectable) {
            holder.chapterSelectTag.setVisibility(View.VISIBLE);
            holder.sectionSelectTag.setVisibility(View.VISIBLE);
            holder.fileSelectTag.setVisibility(View.VISIBLE);
        } else {
            holder.chapterSelectTag.setVisibility(View.GONE);
            holder.sectionSelectTag.setVisibility(View.GONE);
            holder.fileSelectTag.setVisibility(View.GONE);
        }
        // Width is reset to 70dp on each bind because a level-2 file row narrows it to 40dp, and a
        // recycled holder would otherwise keep the narrower width.
        holder.playButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT));

        MultilevelItemWrapper<PlaybackItem> wrapper = items.get(position);
        PlaybackItem data = wrapper.getData();
        Coordinate coordinate = wrapper.getCoordinate();

        // 根据层级显示对应容器
        switch (wrapper.getLevel()) {
            // A level-2 row without children is drawn as a file, and any level other than 1 or 2
            // falls into the file branch.
            case 1: // 一级目录（章）
                holder.chapterContainer.setVisibility(View.VISIBLE);
                holder.chapterTitle.setText(data.title);
                // The activated state mirrors the expand flag and serves as the open/closed
                // marker.
                holder.chapterTag.setActivated(wrapper.isExpand());
                // 检查是否被选中
                if (selectedCoordinates.contains(coordinate.toString())) {
                    holder.chapterSelectTag.setActivated(true);
                } else {
                    holder.chapterSelectTag.setActivated(false);
                }
                break;
            case 2: // 二级目录（节）
                if (wrapper.isHasChild()) {
                    holder.sectionContainer.setVisibility(View.VISIBLE);
                    holder.sectionTitle.setText(data.title);
                    holder.sectionTag.setActivated(wrapper.isExpand());

                    // 设置序号
                    int index = wrapper.getPosition();
                    // The shown number is the wrapper's position plus one, zero-padded to two
                    // digits: position 0 gives 01, 8 gives 09, 9 gives 10 and 99 gives 100.
                    index++;
                    String num = "";
                    if (index < 10) {
                        num += "0";
                    }
                    num += index;
                    holder.groupNumber.setText(num);

                } else { // 文件项
                    holder.fileContainer.setVisibility(View.VISIBLE);
                    bindFileItem(holder, wrapper);
                    holder.playButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // 检查是否被选中
                if (selectedCoordinates.contains(coordinate.toString())) {
                    holder.sectionSelectTag.setActivated(true);
                } else {
                    holder.sectionSelectTag.setActivated(false);
                }
                break;
            case 3:
            default: // 文件项
                holder.fileContainer.setVisibility(View.VISIBLE);
                bindFileItem(holder, wrapper);
                // 检查是否被选中
                if (selectedCoordinates.contains(coordinate.toString())) {
                    holder.fileSelectTag.setActivated(true);
                } else {
                    holder.fileSelectTag.setActivated(false);
                }
                break;
        }

        // 设置点击事件
        holder.chapterContainer.setOnClickListener(v -> onItemClick(position));
        // Listeners go on all containers, hidden or not, and capture the bind-time position. They
        // stay correct because toggleExpand follows each insert or removal with
        // notifyDataSetChanged, which rebinds the rows.
        holder.sectionContainer.setOnClickListener(v -> onItemClick(position));
        holder.fileContainer.setOnClickListener(v -> onItemClick(position));

        // 设置选择标签的点击事件
        holder.chapterSelectTag.setOnClickListener(v -> toggleChapterSelection(items.get(position)));
        // The select tags re-read items at click time and pass the captured position, which the
        // toggle methods use as the start of their upward scan.
        holder.sectionSelectTag.setOnClickListener(v -> toggleLevel2Selection(items.get(position), position));
        holder.fileSelectTag.setOnClickListener(v -> toggleItemSelection(items.get(position), position));
    }

    /**
     * 处理项目点击事件
     * @param position 点击位置
     */
    private void onItemClick(int position) {
        // Only a node with a non-empty child list toggles. A node flagged as having children but
        // whose list is null or empty is reported to onFileClick like a file. Without a listener,
        // such clicks do nothing.
        MultilevelItemWrapper<PlaybackItem> wrapper = items.get(position);
        if (wrapper.isHasChild() && wrapper.getChildList() != null && wrapper.getChildList().size() > 0) {
            // 点击展开/折叠
            toggleExpand(wrapper, position);
        } else if (listener != null) {
            // 点击文件项
            listener.onFileClick(wrapper.getData());
        }
    }

    /**
     * 绑定文件项数据
     * @param holder 视图持有者
     * @param wrapper 项目包装器
     */
    private void bindFileItem(Holder holder, MultilevelItemWrapper<PlaybackItem> wrapper) {
        // filesize is shown in whole megabytes by integer division, so it is truncated: 5,000,000
        // gives 4882 then 4, shown as 4MB, and anything under 1,048,576 shows 0MB.
        PlaybackItem courseWareData = wrapper.getData();
        holder.classNameText.setText(courseWareData.classname);
        int i = Integer.valueOf(courseWareData.filesize);
        i = i / 1024 / 1024;
        holder.durationText.setText(i + "MB");
    }

    /**
     * 删除节点的所有子数据（两级，不包括自身）
     * @param targetItem 要删除子项的目标项
     */
    public void removeChildren(MultilevelItemWrapper<PlaybackItem> targetItem) {
        // Removes two levels: each child and, for a child that has children, its own children,
        // whether or not they are currently shown. Removing an absent row just returns false.
        // Deeper levels are not visited.
        for (MultilevelItemWrapper<PlaybackItem> item : targetItem.getChildList()) {
            if (item.isHasChild()) {
                // 删除子项的下级
                for (MultilevelItemWrapper<PlaybackItem> children : item.getChildList()) {
                    items.remove(children);
                }
                // Nested expand flags are reset so that re-expanding the parent shows its sections
                // collapsed, matching the rows now present.
                item.setExpand(false);
            }
            // 删除子项本身
            items.remove(item);
        }
    }

    /**
     * 设置数据
     * @param dataList 新的数据列表
     */
    public void setData(List<MultilevelItemWrapper<PlaybackItem>> dataList) {
        // The total walks two levels below each entry. For example, one chapter with sections of 3
        // and 2 files plus another with one section of 4 gives 9. Every entry and every child must
        // return a non-null child list, and the selection sets are kept as they are.
        this.items = dataList;
        // 计算总课件数量
        totalChildCount = 0;
        for (MultilevelItemWrapper<PlaybackItem> chapter : dataList) {
            for (MultilevelItemWrapper<PlaybackItem> section : chapter.getChildList()) {
                totalChildCount += section.getChildList().size();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选择所有课件
     */
    public void selectAll() {
        // 遍历所有层级，选择所有课件
        for (MultilevelItemWrapper<PlaybackItem> chapter : items) {
            // This walks items, the flat display list, and descends two levels from each top-level
            // entry it holds.
            if (chapter.getLevel() != 1) {
                continue;
            }
            // Descent follows child lists rather than visible rows, so files of collapsed chapters
            // are selected too.
            selectedCoordinates.add(chapter.getCoordinate().toString());
            for (MultilevelItemWrapper<PlaybackItem> section : chapter.getChildList()) {
                selectedCoordinates.add(section.getCoordinate().toString());
                for (MultilevelItemWrapper<PlaybackItem> file : section.getChildList()) {
                    // add returns false for a coordinate already present, so a file picked earlier
                    // does not get its classid listed again.
                    if (selectedCoordinates.add(file.getCoordinate().toString())) {
                        selectedClassIds.add(file.getData().classid);
                    }
                }
            }
        }

        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedClassIds, totalChildCount);
        }
    }

    /**
     * 设置是否处于可选择模式
     * @param selectable 是否可选择
     */
    public void setSelectable(boolean selectable) {
        // Leaving selection mode wipes both sets but, unlike clearSelection, does not call the
        // listener.
        this.selectable = selectable;
        if (!selectable) {
            // 取消选择模式时，清空选中的课件classId
            selectedClassIds.clear();
            selectedCoordinates.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选择状态变化监听器
     * @param listener 监听器
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * 切换文件项的选择状态
     * 核心逻辑：
     * 1. 选中文件时，如果同级所有文件都选中，则二级也选中；如果一级下所有二级都选中，则一级也选中
     * 2. 取消文件时，如果二级被选中，则二级取消选中；如果一级被选中，则一级取消选中
     * @param wrapper 文件项包装器
     * @param position 文件项位置
     */
    private void toggleItemSelection(MultilevelItemWrapper<PlaybackItem> wrapper, int position) {
        // 1. 切换当前文件项的选中状态
        if (selectedCoordinates.contains(wrapper.getCoordinate().toString())) {
            // The coordinate set decides the current state, and the classid is added or removed
            // alongside it.
            selectedCoordinates.remove(wrapper.getCoordinate().toString());
            selectedClassIds.remove(wrapper.getData().classid);
        } else {
            selectedCoordinates.add(wrapper.getCoordinate().toString());
            selectedClassIds.add(wrapper.getData().classid);
        }

        // 2. 寻找最近的二级节点
        MultilevelItemWrapper<PlaybackItem> nearestLevel2 = null;
        // The scan starts at the file's own row. Since children sit directly after their parent,
        // the first level-2 row found above is the file's section.
        for (int i = position; i >= 0; i--) {
            MultilevelItemWrapper<PlaybackItem> item = items.get(i);
            if (item.getLevel() == 2) {
                nearestLevel2 = item;
                break;
            }
        }

        // 3. 如果找到二级节点，检查其状态
        if (nearestLevel2 != null) {
            // A section is marked only when all its files are. With 3 files and 2 already
            // selected, selecting the third brings the count to 3 and marks it; deselecting any
            // file drops the mark.
            int selectedCount = 0;
            for (MultilevelItemWrapper<PlaybackItem> sibling : nearestLevel2.getChildList()) {
                if (selectedCoordinates.contains(sibling.getCoordinate().toString())) {
                    selectedCount++;
                }
            }
            // 4. 如果二级下所有文件都选中，则选中二级
            if (selectedCount == nearestLevel2.getChildList().size()) {
                selectedCoordinates.add(nearestLevel2.getCoordinate().toString());
            } else {
                // 5. 如果二级下有文件未选中，则取消二级选中
                selectedCoordinates.remove(nearestLevel2.getCoordinate().toString());
            }
        }

        // 6. 寻找最近的一级节点
        MultilevelItemWrapper<PlaybackItem> nearestLevel1 = null;
        // The chapter is found the same way, passing over section and file rows up to the first
        // level-1 row.
        for (int i = position; i >= 0; i--) {
            MultilevelItemWrapper<PlaybackItem> item = items.get(i);
            if (item.getLevel() == 1) {
                nearestLevel1 = item;
                break;
            }
        }

        // 7. 如果找到一级节点，检查其状态
        if (nearestLevel1 != null) {
            // Chapter state is recomputed from section marks just updated above, so one file click
            // can flip the chapter. With 2 sections and the other already marked, completing this
            // section selects the chapter.
            int selectedCount = 0;
            for (MultilevelItemWrapper<PlaybackItem> child : nearestLevel1.getChildList()) {
                if (selectedCoordinates.contains(child.getCoordinate().toString())) {
                    selectedCount++;
                }
            }
            // 8. 如果一级下所有二级都选中，则选中一级
            if (selectedCount == nearestLevel1.getChildList().size()) {
                selectedCoordinates.add(nearestLevel1.getCoordinate().toString());
            } else {
                // 9. 如果一级下有二级未选中，则取消一级选中
                selectedCoordinates.remove(nearestLevel1.getCoordinate().toString());
            }
        }

        // 10. 刷新列表
        notifyDataSetChanged();
        if (listener != null) {
            // The listener receives the adapter's own list object, not a copy, so it also reflects
            // later changes.
            listener.onSelectionChanged(selectedClassIds, totalChildCount);
        }
    }

    /**
     * 切换二级节点的选择状态
     * 核心逻辑：
     * 1. 选中二级时，下级全部选中；如果一级下所有二级都选中，则一级也选中
     * 2. 取消二级时，下级全部取消选中，一级也取消选中
     * @param wrapper 二级节点包装器
     * @param position 二级节点位置
     */
    private void toggleLevel2Selection(MultilevelItemWrapper<PlaybackItem> wrapper, int position) {
        // 1. 切换当前二级节点的选中状态
        if (selectedCoordinates.contains(wrapper.getCoordinate().toString())) {
            // Deselecting clears the section and every file under it. List.remove drops only the
            // first equal classid.
            selectedCoordinates.remove(wrapper.getCoordinate().toString());
            for (MultilevelItemWrapper<PlaybackItem> child : wrapper.getChildList()) {
                selectedCoordinates.remove(child.getCoordinate().toString());
                selectedClassIds.remove(child.getData().classid);
            }
        } else {
            selectedCoordinates.add(wrapper.getCoordinate().toString());
            for (MultilevelItemWrapper<PlaybackItem> child : wrapper.getChildList()) {
                // On select, classids are added only for files newly put into the set, so files
                // already selected are not listed twice.
                if (selectedCoordinates.add(child.getCoordinate().toString())) {
                    selectedClassIds.add(child.getData().classid);
                }
            }
        }

        // 2. 寻找最近的一级节点
        MultilevelItemWrapper<PlaybackItem> nearestLevel1 = null;
        // Sections follow their chapter directly, so the first level-1 row above this section is
        // its chapter.
        for (int i = position; i >= 0; i--) {
            MultilevelItemWrapper<PlaybackItem> item = items.get(i);
            if (item.getLevel() == 1) {
                nearestLevel1 = item;
                break;
            }
        }

        // 3. 如果找到一级节点，检查其状态
        if (nearestLevel1 != null) {
            // The chapter is marked only when every one of its sections is, so deselecting a
            // section always unmarks it.
            int selectedCount = 0;
            for (MultilevelItemWrapper<PlaybackItem> sibling : nearestLevel1.getChildList()) {
                if (selectedCoordinates.contains(sibling.getCoordinate().toString())) {
                    selectedCount++;
                }
            }
            // 4. 如果一级下所有二级都选中，则选中一级
            if (selectedCount == nearestLevel1.getChildList().size()) {
                selectedCoordinates.add(nearestLevel1.getCoordinate().toString());
            } else {
                // 5. 如果一级下有二级未选中，则取消一级选中
                selectedCoordinates.remove(nearestLevel1.getCoordinate().toString());
            }
        }

        // 6. 刷新列表
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedClassIds, totalChildCount);
        }
    }

    /**
     * 切换一级节点的选择状态
     * 核心逻辑：
     * 1. 选中一级时，下级全部选中，同级不选中
     * 2. 取消一级时，下级全部取消选中，同级不取消
     * @param wrapper 一级节点包装器
     */
    private void toggleChapterSelection(MultilevelItemWrapper<PlaybackItem> wrapper) {
        // 1. 切换当前一级节点的选中状态
        if (selectedCoordinates.contains(wrapper.getCoordinate().toString())) {
            // Cascades two levels down to sections and files. Other chapters are untouched, and no
            // parent is recomputed.
            selectedCoordinates.remove(wrapper.getCoordinate().toString());
            // 2. 取消所有下级节点的选中状态
            for (MultilevelItemWrapper<PlaybackItem> secondLevel : wrapper.getChildList()) {
                selectedCoordinates.remove(secondLevel.getCoordinate().toString());
                for (MultilevelItemWrapper<PlaybackItem> thirdLevel : secondLevel.getChildList()) {
                    selectedCoordinates.remove(thirdLevel.getCoordinate().toString());
                    selectedClassIds.remove(thirdLevel.getData().classid);
                }
            }
        } else {
            selectedCoordinates.add(wrapper.getCoordinate().toString());
            // 3. 选中所有下级节点
            for (MultilevelItemWrapper<PlaybackItem> secondLevel : wrapper.getChildList()) {
                selectedCoordinates.add(secondLevel.getCoordinate().toString());
                for (MultilevelItemWrapper<PlaybackItem> thirdLevel : secondLevel.getChildList()) {
                    // As elsewhere, the return value of add keeps classids unique.
                    if (selectedCoordinates.add(thirdLevel.getCoordinate().toString())) {
                        selectedClassIds.add(thirdLevel.getData().classid);
                    }
                }
            }
        }

        // 4. 刷新列表
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedClassIds, totalChildCount);
        }
    }

    /**
     * 课件项视图持有者
     * 包含所有层级的UI组件
     */
    public class Holder extends RecyclerView.ViewHolder {

        // 一级目录组件
        View chapterContainer; // 一级容器
        ImageView chapterTag, chapterSelectTag; // 展开/折叠标记、选择标记
        TextView chapterTitle; // 一级标题

        // 二级目录组件
        View sectionContainer; // 二级容器
        ImageView sectionTag, sectionSelectTag; // 展开/折叠标记、选择标记
        TextView sectionTitle; // 二级标题
        TextView groupNumber; // 分组序号

        // 文件项组件
        View fileContainer; // 文件容器
        ImageView fileSelectTag; // 选择标记
        TextView classNameText; // 课件名称
        TextView durationText; // 课件大小

        // 播放进度与播放按钮容器
        View dotView; // 圆点
        TextView progressDescText; // 播放进度说明
        View playButtonContainer;
        TextView progressText;

        public Holder(@NonNull View itemView) {
            super(itemView);
            // Views for all three level containers come from one layout; onBindViewHolder decides
            // which one is visible.
            chapterContainer = itemView.findViewById(R.id.level_1);
            sectionContainer = itemView.findViewById(R.id.level_2);
            fileContainer = itemView.findViewById(R.id.level_3);
            chapterTag = itemView.findViewById(R.id.tag1);
            sectionTag = itemView.findViewById(R.id.tag2);
            chapterTitle = itemView.findViewById(R.id.title_1);
            sectionTitle = itemView.findViewById(R.id.title_2);
            groupNumber = itemView.findViewById(R.id.group_number);
            playButtonContainer = itemView.findViewById(R.id.play_button_container);
            classNameText = itemView.findViewById(R.id.classname);
            durationText = itemView.findViewById(R.id.video_duration);
            dotView = itemView.findViewById(R.id.dot);
            progressDescText = itemView.findViewById(R.id.video_progress_desc);
            progressText = itemView.findViewById(R.id.video_progress);
            chapterSelectTag = itemView.findViewById(R.id.select_tag_1);
            sectionSelectTag = itemView.findViewById(R.id.select_tag_2);
            fileSelectTag = itemView.findViewById(R.id.select_tag_3);
        }
    }
}
