/*
 * Lists a course's playback items in a RecyclerView and forwards the user's choices to the hosting
 * activity. newInstance puts the class ID, course name and item array into the arguments; onCreate
 * reads them and registers with the shared DownloadManager, onCreateView builds the list, and
 * onDestroy unregisters. The host must implement PlaybackListener, which onAttach checks, and item
 * selections, downloads and reload requests from VideoListAdapter are turned into calls on it.
 * Download progress reaches the list through update. The public show, hide, refresh and reset
 * methods are thin calls into the adapter that do nothing when no adapter was built.
 */
package com.brinetor.course.playback.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.model.DownloadTaskWrapper;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.course.R;
import com.brinetor.course.playback.adapter.VideoListAdapter;
import com.brinetor.course.playback.model.PlaybackItem;

import java.util.Observable;
import java.util.Observer;

/**
 * A simple {@link Fragment} subclass. Activities that create an instance of
 * this fragment must implement the
 * {@link PlaybackListener} interface to
 * handle interaction events. Use the {@link VideoListFragment#newInstance}
 * factory method to create an instance of this fragment.
 *
 */
public class VideoListFragment extends Fragment implements Observer {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_CLASS_ID = "param1";
    private static final String ARG_ITEMS = "param2";
    private static final String ARG_COURSE_NAME = "param3";

    private String classId;
    /**
     * Deserialized from the arguments; when null or empty, no adapter is built.
     */
    private PlaybackItem[] items;
    private String courseName;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoListAdapter adapter;
    private PlaybackListener listener;
    /**
     * Loaded for classId in initData and unregistered in onDetach.
     */
    private ClassRecordData recordData;

    /**
     * Builds the adapter only for a non-empty item array; otherwise adapter stays null and every
     * public adapter-facing method below does nothing.
     */
    private void initData() {
        if (items != null && items.length > 0) {
            recordData = new ClassRecordData(getActivity());
            recordData.loadRecords(classId);
            // A one-element array lets the anonymous adapter subclass write the initial position
            // into a captured local. The scroll at the end uses whatever onInitialPosition stored
            // before then, or 0 if it has not run.
            final int[] scrollPosition = new int[1];
            adapter = new VideoListAdapter(getActivity(), classId, courseName, items, recordData) {
                @Override
                public void onInitialPosition(int position, PlaybackItem obj) {
                    super.onInitialPosition(position, obj);
                    scrollPosition[0] = position;
                    // The initially positioned item is also reported to the host as selected.
                    VideoListFragment.this.listener.onItemSelected(obj);
                }
            };
            adapter.setListener(new VideoListAdapter.PlaybackCallback() {
                @Override
                public void onVideoDownloadClicked(PlaybackItem vodDetail, DownloadTaskWrapper dataWrapper) {
                    listener.onDownloadStarted(vodDetail, dataWrapper);
                }

                @Override
                public void onLiveDownloadClicked(PlaybackItem liveDetail, DownloadTaskWrapper dataWrapper) {
                    // Live download clicks are forwarded to onDownloadCancelled, not
                    // onDownloadStarted.
                    listener.onDownloadCancelled(liveDetail, dataWrapper);
                }

                @Override
                public void onItemSelected(PlaybackItem obj, boolean isCanUserClick) {
                    if (obj != null) {
                        // live_type picks the host method: 1 opens a video, 2 a live replay and 3
                        // a live room, while any other value or a null item does nothing. The
                        // host's boolean is the inverse of isCanUserClick, so a non-clickable item
                        // arrives with true.
                        switch (obj.live_type) {
                            case 1:
                                listener.openVideo(obj);
                                break;
                            case 2:
                                listener.openLiveReplay(obj, !isCanUserClick);
                                break;
                            case 3:
                                listener.openLiveRoom(obj, !isCanUserClick);
                                break;
                        }
                    }

                }

                @Override
                public void onCurrentItemClicked() {
                    listener.onReloadRequested();
                }

                @Override
                public void onPositionChanged(int position) {
                    // Smooth-scrolls so the newly positioned item comes into view.
                    recyclerView.smoothScrollToPosition(position);
                }

            });
            recyclerView.setAdapter(adapter);

            // Jumps without animation so that the initial item sits at the top with offset 0.
            layoutManager.scrollToPositionWithOffset(scrollPosition[0], 0);
        }
    }

    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @return A new instance of fragment VideoListFragment.
     */
    public static VideoListFragment newInstance(String classId, String courseName, PlaybackItem[] items) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CLASS_ID, classId);
        args.putSerializable(ARG_ITEMS, items);
        args.putString(ARG_COURSE_NAME, courseName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException if the host does not implement PlaybackListener,
        // since every adapter callback goes through it.
        if (context instanceof PlaybackListener) {
            listener = (PlaybackListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classId = getArguments().getString(ARG_CLASS_ID);
            items = (PlaybackItem[]) getArguments().getSerializable(ARG_ITEMS);
            courseName = getArguments().getString(ARG_COURSE_NAME);
        }

        // Paired with deleteObserver in onDestroy. Download updates can therefore arrive before
        // the view and adapter exist, which update handles by checking for null.
        DownloadManager.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.course_fragment_video_list, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity once detached.
        listener = null;
        if (recordData != null) {
            recordData.unregister();
        }
    }

    @Override
    public void onDestroy() {
        DownloadManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Host callbacks, all reached from the adapter callbacks set in initData.
     */
    public interface PlaybackListener {
        void openLiveReplay(PlaybackItem videoPlayerModel, boolean isLive);

        void onReloadRequested();

        void openVideo(PlaybackItem item);

        void onDownloadStarted(PlaybackItem dataWrapper, DownloadTaskWrapper dataWrapper1);

        void onDownloadCancelled(PlaybackItem dataWrapper, DownloadTaskWrapper dataWrapper1);

        void openLiveRoom(PlaybackItem dataWrapper, boolean isLive);

        void onItemSelected(PlaybackItem item);
    }

    /**
     * Passes false to setDownloadMode.
     */
    public void hideCycleButtons() {
        if (adapter != null) {
            adapter.setDownloadMode(false);
        }
    }

    /**
     * Passes false to setProgressMode.
     */
    public void hideDownloadButtons() {
        if (adapter != null) {
            adapter.setProgressMode(false);
        }
    }

    @Override
    public void update(Observable o, final Object arg) {
        // Only DownloadTaskWrapper notifications are handled; any other argument is ignored.
        if (arg instanceof DownloadTaskWrapper) {
            if (adapter != null) {
                adapter.updateDownloadTask((DownloadTaskWrapper) arg);
            }
        }
    }

    public void resetAdapterState() {
        if (adapter != null) {
            // Delegates to the adapter's playNext.
            adapter.playNext();
        }
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes true to setDownloadMode, the counterpart of hideCycleButtons.
     */
    public void showCycleButtons() {
        if (adapter != null) {
            adapter.setDownloadMode(true);
        }
    }

    /**
     * Passes true to setProgressMode, the counterpart of hideDownloadButtons.
     */
    public void showDownloadButtons() {
        if (adapter != null) {
            adapter.setProgressMode(true);
        }
    }
}
