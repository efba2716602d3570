/*
 * Turns a playback catalogue of up to three levels (top entries, their items, and those items'
 * chapters) into MultilevelItemWrapper nodes for display. buildPlaylist nests the nodes through
 * child lists, and buildFlatPlaylist emits the same nodes into one list in depth-first order.
 * buildFilteredPlaylist parses the catalogue from JSON, keeps only chapters and bare entries whose
 * classid is in vids, and prunes the groups this empties. Each node records its level (1 to 3),
 * the index of its parent within the parent's own list (-1 at the top), its own index, and an
 * x/y/z coordinate holding the full index path.
 */
package com.brinetor.course.playback;

import android.text.TextUtils;

import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.course.playback.model.PlaybackItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PlaybackListBuilder {

    /**
     * 构建只包含指定classid的回放列表，去掉没有子项的分组
     * @param file_list 回放列表的JSON
     * @param vids 需要保留的classid
     * @throws Exception
     */
    public static List<MultilevelItemWrapper<PlaybackItem>> buildFilteredPlaylist(String file_list,List<String> vids) throws Exception{
        Gson gson = new Gson();
        // Gson returns null for a null string, which yields an empty result; malformed JSON throws
        // and propagates through the throws clause.
        PlaybackItem playlist[] = gson.fromJson(file_list, PlaybackItem[].class);
        List<MultilevelItemWrapper<PlaybackItem>> list = new ArrayList<>();
        // A null or empty array skips straight to pruning, which leaves the empty list unchanged.
        if (null != playlist && playlist.length > 0) {
            for (int i = 0; i <playlist.length ; i++) {
                PlaybackItem playbackItem = playlist[i];
                if (null != playbackItem.items && playbackItem.items.size() > 0) {
                    // Group nodes are built with true as the first argument and leaves with false;
                    // the pruning below treats nodes whose isHasChild() is true as groups.
                    MultilevelItemWrapper<PlaybackItem> itemWrapper = new MultilevelItemWrapper<>(true, false, 1, -1,i, playbackItem);
                    itemWrapper.getCoordinate().setX(i);
                    List<PlaybackItem> innerList = playbackItem.items;
                    for (int j = 0; j < innerList.size(); j++) {
                        PlaybackItem playbackItem1 = innerList.get(j);
                        // Only chapters of sub-items are matched against vids; the sub-item itself
                        // needs no matching classid.
                        if (null != playbackItem1.chapters && playbackItem1.chapters.size() > 0) {
                            MultilevelItemWrapper<PlaybackItem> itemWrapper1 = new MultilevelItemWrapper<>(true, false, 2, i,j, playbackItem1);
                            itemWrapper1.getCoordinate().setX(i);
                            itemWrapper1.getCoordinate().setY(j);
                            List<PlaybackItem> chapterList = playbackItem1.chapters;
                            for (int k = 0; k < chapterList.size(); k++) {
                                // Membership uses List.contains, that is equals on classid. A
                                // chapter whose classid is null is kept only if vids holds null,
                                // and a null vids throws here.
                                if(vids.contains(chapterList.get(k).classid)) {
                                    MultilevelItemWrapper<PlaybackItem> itemWrapper2 = new MultilevelItemWrapper<>(false, false, 3, j, k, chapterList.get(k));
                                    // Coordinates keep the source indices. If only chapter 2 of
                                    // item 1 under entry 0 matches, its node is first in the child
                                    // list yet has x=0, y=1, z=2.
                                    itemWrapper2.getCoordinate().setX(i);
                                    itemWrapper2.getCoordinate().setY(j);
                                    itemWrapper2.getCoordinate().setZ(k);
                                    itemWrapper1.getChildList().add(itemWrapper2);
                                }
                            }
                            // The sub-group is added even when no chapter matched; the first
                            // pruning pass then removes it.
                            itemWrapper.getChildList().add(itemWrapper1);
                        } else {
                            // An item without chapters is still built as a group with an empty
                            // child list, so the first pruning pass always drops it in this
                            // method.
                            MultilevelItemWrapper<PlaybackItem> itemWrapper1 = new MultilevelItemWrapper<>(true, false, 2, i,j, playbackItem1);
                            itemWrapper1.getCoordinate().setX(i);
                            itemWrapper1.getCoordinate().setY(j);
                            itemWrapper.getChildList().add(itemWrapper1);
                        }
                    }
                    list.add(itemWrapper);
                } else if (null != playbackItem.chapters && playbackItem.chapters.size() > 0) {
                    // Entries holding chapters directly keep them at level 2, with y set to the
                    // chapter index and no z.
                    MultilevelItemWrapper<PlaybackItem> itemWrapper = new MultilevelItemWrapper<>(true, false, 1, -1, i,playbackItem);
                    itemWrapper.getCoordinate().setX(i);
                    List<PlaybackItem> chapterList = playbackItem.chapters;
                    for (int k = 0; k < chapterList.size(); k++) {
                        if(vids.contains(chapterList.get(k).classid)) {
                            MultilevelItemWrapper<PlaybackItem> itemWrapper1 = new MultilevelItemWrapper<>(false, false, 2, i, k, chapterList.get(k));
                            itemWrapper1.getCoordinate().setX(i);
                            itemWrapper1.getCoordinate().setY(k);
                            itemWrapper.getChildList().add(itemWrapper1);
                        }
                    }
                    list.add(itemWrapper);
                } else {
                    if(vids.contains(playbackItem.classid)) {
                        // A bare entry is kept only when its own classid is in vids.
                        MultilevelItemWrapper<PlaybackItem> itemWrapper = new MultilevelItemWrapper<>(false, false, 1, -1, i, playbackItem);
                        itemWrapper.getCoordinate().setX(i);
                        list.add(itemWrapper);
                    }
                }
            }
        }
        // Pass one: inside each top group, drop sub-groups left with no children.
        for (MultilevelItemWrapper<PlaybackItem> itemWrapper:list){
            if(itemWrapper.getChildList().size() == 0){
                continue;
            }
            // Removals are collected first and applied after the loop, since removing from a list
            // while iterating it with for-each throws ConcurrentModificationException.
            List<MultilevelItemWrapper<PlaybackItem>> removeList = new ArrayList<>();
            for (MultilevelItemWrapper<PlaybackItem> itemWrapper1:itemWrapper.getChildList()){
                if(itemWrapper1.isHasChild() && itemWrapper1.getChildList().size() == 0){
                    removeList.add(itemWrapper1);
                }
            }
            itemWrapper.getChildList().removeAll(removeList);
        }
        // Pass two must follow pass one, because an entry whose items all lost their chapters has
        // no children only after pass one, and is dropped here. For example, entry 0 with one item
        // whose two chapters both miss vids ends up removed entirely.
        List<MultilevelItemWrapper<PlaybackItem>> removeList = new ArrayList<>();
        for (MultilevelItemWrapper<PlaybackItem> itemWrapper:list){
            if(itemWrapper.isHasChild() && itemWrapper.getChildList().size() == 0){
                removeList.add(itemWrapper);
            }
            // Top-level leaves are also dropped when their data is null or their classid is empty.
            if (!itemWrapper.isHasChild() && (null == itemWrapper.getData()
                    || TextUtils.isEmpty(itemWrapper.getData().classid))){
                removeList.add(itemWrapper);
            }
        }
        list.removeAll(removeList);
        return list;
    }

    public static List<MultilevelItemWrapper<PlaybackItem>> buildPlaylist(PlaybackItem playlist[]) {
        // Builds the same tree as buildFilteredPlaylist without any filtering or pruning. A null
        // or empty array gives an empty list, and an item without chapters stays as a group with
        // no children.
        List<MultilevelItemWrapper<PlaybackItem>> list = new ArrayList<>();
        if (null != playlist && playlist.length > 0) {
            for (int i = 0; i <playlist.length ; i++) {
                PlaybackItem playbackItem = playlist[i];
                if (null != playbackItem.items && playbackItem.items.size() > 0) {
                    MultilevelItemWrapper<PlaybackItem> itemWrapper = new MultilevelItemWrapper<>(true, false, 1, -1,i, playbackItem);
                    itemWrapper.getCoordinate().setX(i);
                    List<PlaybackItem> innerList = playbackItem.items;
                    for (int j = 0; j < innerList.size(); j++) {
                        PlaybackItem playbackItem1 = innerList.get(j);
                        if (null != playbackItem1.chapters && playbackItem1.chapters.size() > 0) {
                            MultilevelItemWrapper<PlaybackItem> itemWrapper1 = new MultilevelItemWrapper<>(true, false, 2, i,j, playbackItem1);
                            itemWrapper1.getCoordinate().setX(i);
                            itemWrapper1.getCoordinate().setY(j);
                            List<PlaybackItem> chapterList = playbackItem1.chapters;
                            for (int k = 0; k < chapterList.size(); k++) {
                               // The parent index passed is j, the item's position, while x, y and
                               // z hold the full path.
                               MultilevelItemWrapper<PlaybackItem> playbackItemWrapper1 = new MultilevelItemWrapper<PlaybackItem>(false, false, 3, j, k, chapterList.get(k));
                               playbackItemWrapper1.getCoordinate().setX(i);
                               playbackItemWrapper1.getCoordinate().setY(j);
                               playbackItemWrapper1.getCoordinate().setZ(k);
                               itemWrapper1.getChildList().add(playbackItemWrapper1);
                            }
                            itemWrapper.getChildList().add(itemWrapper1);
                        } else {
                            MultilevelItemWrapper<PlaybackItem> itemWrapper1 = new MultilevelItemWrapper<>(true, false, 2, i,j, playbackItem1);
                            itemWrapper1.getCoordinate().setX(i);
                            itemWrapper1.getCoordinate().setY(j);
                            itemWrapper.getChildList().add(itemWrapper1);
                        }
                    }
                    list.add(itemWrapper);
                } else if (null != playbackItem.chapters && playbackItem.chapters.size() > 0) {
                    MultilevelItemWrapper<PlaybackItem> itemWrapper = new MultilevelItemWrapper<>(true, false, 1, -1, i,playbackItem);
                    itemWrapper.getCoordinate().setX(i);
                    List<PlaybackItem> chapterList = playbackItem.chapters;
                    for (int k = 0; k < chapterList.size(); k++) {
                        MultilevelItemWrapper<PlaybackItem> itemWrapper1 = new MultilevelItemWrapper<>(false, false, 2, i,k, chapterList.get(k));
                        itemWrapper1.getCoordinate().setX(i);
                        itemWrapper1.getCoordinate().setY(k);
                        itemWrapper.getChildList().add(itemWrapper1);
                    }
                    list.add(itemWrapper);
                } else {
                    // An entry with neither items nor chapters becomes a level-1 leaf.
                    MultilevelItemWrapper<PlaybackItem> itemWrapper = new MultilevelItemWrapper<>(false, false, 1, -1, i,playbackItem);
                    itemWrapper.getCoordinate().setX(i);
                    list.add(itemWrapper);
                }
            }
        }
        return list;
    }

    public static List<MultilevelItemWrapper<PlaybackItem>> buildFlatPlaylist(PlaybackItem playlist[]) {
        // Every node is appended right after its parent and before its siblings' subtrees, giving
        // pre-order: entry 0, its item 0, that item's chapters, item 1, then entry 1.
        List<MultilevelItemWrapper<PlaybackItem>> list = new ArrayList<>();
        if (null != playlist && playlist.length > 0) {
            for (int i = 0; i <playlist.length ; i++) {
                PlaybackItem playbackItem = playlist[i];
                // Nodes are never added to any child list here; the hierarchy is carried only by
                // level and coordinates.
                if (null != playbackItem.items && playbackItem.items.size() > 0) {
                    MultilevelItemWrapper<PlaybackItem> itemWrapper = new MultilevelItemWrapper<>(true, false, 1, -1,i, playbackItem);
                    itemWrapper.getCoordinate().setX(i);
                    list.add(itemWrapper);
                    List<PlaybackItem> innerList = playbackItem.items;
                    for (int j = 0; j < innerList.size(); j++) {
                        PlaybackItem playbackItem1 = innerList.get(j);
                        if (null != playbackItem1.chapters && playbackItem1.chapters.size() > 0) {
                            MultilevelItemWrapper<PlaybackItem> itemWrapper1 = new MultilevelItemWrapper<>(true, false, 2, i,j, playbackItem1);
                            itemWrapper1.getCoordinate().setX(i);
                            itemWrapper1.getCoordinate().setY(j);
                            list.add(itemWrapper1);
                            List<PlaybackItem> chapterList = playbackItem1.chapters;
                            for (int k = 0; k < chapterList.size(); k++) {
                                MultilevelItemWrapper<PlaybackItem> itemWrapper2 = new MultilevelItemWrapper<PlaybackItem>(false, false, 3, j, k, chapterList.get(k));
                                itemWrapper2.getCoordinate().setX(i);
                                itemWrapper2.getCoordinate().setY(j);
                                itemWrapper2.getCoordinate().setZ(k);
                                list.add(itemWrapper2);
                            }
                        } else {
                            // Here an item without chapters is built as a leaf (false first
                            // argument), whereas both tree builders build it as a group.
                            MultilevelItemWrapper<PlaybackItem> itemWrapper1 = new MultilevelItemWrapper<>(false, false, 2, i,j, playbackItem1);
                            itemWrapper1.getCoordinate().setX(i);
                            itemWrapper1.getCoordinate().setY(j);
                            list.add(itemWrapper1);
                        }
                    }
                } else if (null != playbackItem.chapters && playbackItem.chapters.size() > 0) {
                    MultilevelItemWrapper<PlaybackItem> itemWrapper = new MultilevelItemWrapper<>(true, false, 1, -1, i,playbackItem);
                    itemWrapper.getCoordinate().setX(i);
                    list.add(itemWrapper);
                    List<PlaybackItem> chapterList = playbackItem.chapters;
                    for (int k = 0; k < chapterList.size(); k++) {
                        // Chapters directly under an entry are level 2, just like items, with y as
                        // the chapter index.
                        MultilevelItemWrapper<PlaybackItem> itemWrapper1 = new MultilevelItemWrapper<>(false, false, 2, i,k, chapterList.get(k));
                        itemWrapper1.getCoordinate().setX(i);
                        itemWrapper1.getCoordinate().setY(k);
                        list.add(itemWrapper1);
                    }
                } else {
                    MultilevelItemWrapper<PlaybackItem> itemWrapper = new MultilevelItemWrapper<>(false, false, 1, -1, i,playbackItem);
                    itemWrapper.getCoordinate().setX(i);
                    list.add(itemWrapper);
                }
            }
        }
        return list;
    }

}
