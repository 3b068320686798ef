/*
 * Meeting video view that keeps a local preview cell plus three cell lists (people, content,
 * active speaker) and has a LayoutController arrange them on the surface group. init must run
 * first: it builds the gallery and speaker controllers, the SourceManager, the touch handler, the
 * render thread and the local cell, and stores callService. Stream callbacks then add or remove
 * content cells and pick the active speaker. onLayoutData rebuilds peopleCells from server layout
 * slots. Most changes end in scheduleUpdate, which runs one deferred update per 500 ms window.
 * contentCells, layout, contentContainer and slideViewHidden are static so the nested gesture
 * listener can read them.
 */
package frtc.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.collect.Collections2;

import frtc.sdk.internal.camera.CameraEventListener;
import frtc.sdk.internal.camera.FrameCallback;
import frtc.sdk.internal.camera.StandardCameraPreview;
import frtc.sdk.internal.camera.VideoDataCallback;
import frtc.sdk.internal.jni.support.LayoutInfo;
import frtc.sdk.internal.model.ParticipantInfo;
import frtc.sdk.internal.model.SvcLayoutChangeEvent;
import frtc.sdk.internal.service.ImplProvider;
import frtc.sdk.log.Log;
import frtc.sdk.util.Tools;
import frtc.sdk.view.support.SvcCallLayoutType;
import frtc.sdk.view.support.SvcSourceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Meeting video view.
 * Manages the layout of the local preview, people and content cells.
 */
public class InMeetingView extends RelativeLayout implements VideoCell.CellEventListener, CellMarker, SourceListener {
	final String tag = InMeetingView.class.getSimpleName();
	/**
	 * Delay in milliseconds before scheduleUpdate's deferred task runs. Every call made while that
	 * task is pending is dropped, so for example three calls within 500 ms give one update.
	 */
	private final int scheduleDelay = 500;
	/**
	 * Delay in milliseconds for the local preview task when the camera is not yet open, and for
	 * the one-off preview task posted on the first onLayoutData call.
	 */
	private final int resumeDelay = 1000;
	/**
	 * Static, so it is shared by every instance and can be read by the static
	 * OnSwipeTouchListener. addContent and addLocalContent insert at index 0, so index 0 is the
	 * newest content cell. Copy-on-write lists let other threads iterate a snapshot while cells
	 * are added or removed.
	 */
	protected static List<BaseCellAdapter> contentCells = new CopyOnWriteArrayList<>();
	/**
	 * Rebuilt by onLayoutData in server slot order, with any pinned cell swapped to index 0.
	 * addPeople does not create cells; only onLayoutData adds them.
	 */
	protected List<BaseCellAdapter> peopleCells = new CopyOnWriteArrayList<>();
	/**
	 * Holds at most one cell: addOrUpdateActiveSpeaker adds only when the list is empty, and every
	 * reader uses index 0. Changes are made under speakerLock.
	 */
	protected List<BaseCellAdapter> activeSpeakerCells = new CopyOnWriteArrayList<>();
	/**
	 * Created in init; tracks the stream ids and source types that the stream callbacks look up.
	 */
	private SourceManager remoteVideoManager;
	/**
	 * The handler bound to renderThread's looper. onResume posts renderTask on it and onPause
	 * removes it.
	 */
	private Handler renderHandler;
	private HandlerThread renderThread;
	protected RenderLoopTask renderTask;
	/**
	 * The active controller, set to the gallery entry of layoutMap by initLayouts. It is static so
	 * the gesture listeners can check isAnimating.
	 */
	protected static LayoutController layout;
	/**
	 * Created by initializeContentDataSource and started by startSendContent. stopContentCapture
	 * and stopContentProjection stop it and set it back to null.
	 */
	protected VideoFrameSender contentDataSource;
	protected Context context;
	/**
	 * Static container whose visibility follows the adding and removing of content cells, the zoom
	 * level of content and slideViewHidden.
	 */
	static RelativeLayout contentContainer;
	/**
	 * Set by onCameraId and read by setLocalDataSourceRotation to fetch Camera.CameraInfo for that
	 * camera.
	 */
	private int cameraId;

	// Main-thread handler; scheduleUpdate posts deferred layout updates through it.
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set to true by scheduleUpdate and relayoutParams under updateLock. While it is true,
	 * scheduleUpdate posts nothing more.
	 */
	volatile boolean updatePending = false;

	/**
	 * Makes only the first onLayoutData call post a delayed LocalPreviewRunnable.
	 */
	private volatile boolean firstLayout = true;

	protected StandardCameraPreview localCamera;
	protected BaseCellAdapter localCell;
	/**
	 * Set by setVisibleCallSlideView. While it is true, the code paths that add content or zoom
	 * content keep contentContainer GONE.
	 */
	static boolean slideViewHidden;

	/**
	 * Cap applied by clampCellCount. The clamped count is only used to decide whether a people
	 * cell may be marked active.
	 */
	private static int maxCellCount = 4; // Upper bound for the layout cell count
	/**
	 * Guards changes to activeSpeakerCells made by addOrUpdateActiveSpeaker and
	 * removeActiveSpeaker.
	 */
	private Object speakerLock = new Object();
	/**
	 * Guards the check-and-set of updatePending, so two threads cannot both post updateTask.
	 */
	Object updateLock = new Object();
	ImageView leftIndicator;
	ImageView rightIndicator;
	protected SvcCallLayoutType layoutType;
	protected ViewGroup surface;
	protected ViewGroup contentParent;
	private LocalContentController localContentController;
	private LayoutInfo contentLayoutInfo;
	protected FrameCallback localDataSource;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view. It runs
	 * hideTask 5000 ms after scheduleHideTask.
	 */
	private Handler hideHandler = new Handler();
	/**
	 * Holds the GALLERY and SPEAKER controllers filled by initLayouts. Each one gets the paging
	 * listeners.
	 */
	private Map<SvcCallLayoutType, LayoutController> layoutMap = new HashMap<>();
	/**
	 * Maps sourceId to display name. It is cleared and refilled on every non-null onLayoutData,
	 * and createPeopleCell names new cells from it.
	 */
	private Map<String, String> displayNames = new HashMap<>();
	boolean ready = true;
	private String displayName = "";
	ImplProvider callService = null;
	private Runnable updateTask = new DeferredStartTask(this);
	private Runnable relayoutTask = new ResetStateTask(this);
	private Runnable cameraPreviewTask = new LocalPreviewRunnable(this);
	private CameraEventListener cameraListener = new CameraStateListener(this);
	/**
	 * The latest list passed to setCellMuteState. Mute state and names are matched to cells from
	 * it by uuid.
	 */
	private List<ParticipantInfo> participants = new ArrayList<>();
	private Runnable hideTask = new StopRemoteVideoTask(this);

	/**
	 * Like the other constructors, only stores the context. Cells, layouts, threads and
	 * callService exist only after init.
	 */
	public InMeetingView(Context context) {
		super(context);
		this.context = context;
	}

	public InMeetingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public InMeetingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public InMeetingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}
	/**
	 * quitSafely lets messages already due run, then join blocks the caller until the render
	 * thread ends. If the join is interrupted, the thread fields stay set.
	 */
	private void destroyRenderTask() {
		if (null != renderThread) {
			renderThread.quitSafely();
			try {
				renderThread.join();
				if (renderHandler != null) {
					renderHandler.removeCallbacks(null);
					renderHandler = null;
				}
				renderThread = null;
			} catch (InterruptedException e) {
				Log.e(tag, "destroyRenderTask:" + e.toString());
			}
		}
		// Once mainHandler is null, scheduleUpdate and relayoutParams post nothing. mainHandler is
		// only assigned at field creation, so later updates on this instance are never posted.
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
	}

	/**
	 * Acts only when isCellsIdle is true, that is when no cell reports isReady. It sizes the
	 * controller to the surface and restores its layout, passing the first active speaker cell or
	 * null.
	 */
	final void handlePadKeyLeftClick() {
		if (layout != null && isCellsIdle()) {
			Log.d(tag, "handlePadKeyLeftClick surfaceArea:" + surface.getWidth() + "," + surface.getHeight());
			layout.setSize(surface.getWidth(), surface.getHeight());
			layout.restoreLayout(localCell, peopleCells, contentCells, activeSpeakerCells.size() == 0 ? null :  activeSpeakerCells.get(0));
		}

	}

	/**
	 * Same gate and sizing as handlePadKeyLeftClick, but switches the controller to its content
	 * layout.
	 */
	final void handlePadKeyRightClick() {
		if (layout != null && isCellsIdle()) {
			Log.d(tag, "handlePadKeyRightClick:surfaceArea=" + surface.getWidth() + "," + surface.getHeight());
			layout.setSize(surface.getWidth(), surface.getHeight());
			layout.applyContentLayout(localCell, peopleCells, contentCells, activeSpeakerCells.size() == 0? null : activeSpeakerCells.get(0));
		}

	}
	/**
	 * Starts a background HandlerThread and builds the render task on its handler with the three
	 * cell lists. The task is not posted here: onResume posts it.
	 */
	private void initRenderTask() {
		Log.i(tag, "initRenderTask()");
		renderThread = new HandlerThread("GlRenderBackgroundThread");
		renderThread.start();
		renderHandler = new Handler(renderThread.getLooper());
		renderTask = new RenderLoopTask<>(renderHandler, peopleCells, contentCells, activeSpeakerCells);
	}

	/**
	 * Passes the raw Display rotation constant (0 to 3), not degrees, on to setCameraOrientation.
	 */
	final void initRotation() {
		Log.i(tag, "initRotation()");
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();
		setCameraOrientation((int) rotation);
	}

	private void initStreamManager() {
		remoteVideoManager = new SourceManager(context, this);
	}

	/**
	 * Attaches the swipe, scroll and scale gesture handler to the content parent.
	 */
	private void initTouchListener() {
		contentParent.setOnTouchListener(new LayoutActionHandler(this, getContext()));
	}

	/**
	 * Creates the local preview cell and binds the local camera to it.
	 */
	private void initializeLocalCell() {
		// Creates a fresh local cell on each call. The camera preview is built only when none
		// exists yet, so it is reused across calls.
		localCell = new MainVideoCell(this, context, 0, null);
		Log.d(tag, "initializeLocalCell localCallback =" +  localCamera) ;
		if (localCamera == null) {
			Log.d(tag, "initializeLocalCell cameraEventListener =" +  cameraListener) ;
			// When context is not null it must be an Activity, because the cast reads its window
			// manager's default display.
			localCamera = new StandardCameraPreview(context, cameraListener, context != null ? ((Activity)context).getWindowManager().getDefaultDisplay() : null);
		}
		// The cell's view is built before the camera is attached as its video callback.
		localCell.updateView();
		localCell.setVideoCallback(localCamera);
	}

	/**
	 * Clears the active flag on the local cell and the people cells only. Content cells and the
	 * active speaker cell are left unchanged.
	 */
	private void deactivateAllCells() {
		if (localCell != null) {
			localCell.setActive(false);
		}
		if (peopleCells != null)
			for (BaseCellAdapter cell : peopleCells) {
				if (cell != null) cell.setActive(false);
			}
	}
	/**
	 * Does nothing without a local content controller. Otherwise it stops the frame sender before
	 * stopping capture, then drops the content source from the stream manager.
	 */
	private void stopContentCapture() {
		Log.d(tag, "stopContentCapture:CaptureStatus:" + (localContentController != null ? localContentController.isCapturing() : null));
		if (localContentController != null) {
			if (contentDataSource != null) {
				contentDataSource.stop();
				contentDataSource = null;
			}
			localContentController.stopCapture();
			remoteVideoManager.clearContentSource();
		}
	}
	/**
	 * Unlike stopContentCapture, it stops projection only while projecting. The content source is
	 * still cleared in both cases.
	 */
	private void stopContentProjection() {
		Log.d(tag, "stopContentProjection:" + (localContentController != null ? localContentController.isProjecting() : null));
		if (localContentController != null) {
			if (contentDataSource != null) {
				contentDataSource.stop();
				contentDataSource = null;
			}
			if (localContentController.isProjecting()) {
				localContentController.stopProjection();
			}
			remoteVideoManager.clearContentSource();
		}
	}

	/**
	 * Each people cell takes the mute flag and name of the first participant with an equal uuid.
	 * The flag is muted only when getAudioMuted returns the exact string "true".
	 */
	private void updateCellMuteStates() {
		if (participants == null || peopleCells == null) {
			return;
		}
		for (BaseCellAdapter cell : peopleCells) {
			for (ParticipantInfo participant : participants) {
				if (cell.getUuid().equals(participant.getUuid())) {
					cell.setCellMuteState(participant.getAudioMuted().equals("true"));
					cell.setDisplayName(participant.getDisplayName());
					break;
				}
			}
		}
		// Content cells match by substring instead: a content cell whose uuid contains a
		// participant's uuid takes that participant's state. Null or empty participant uuids are
		// skipped before the test.
		for (BaseCellAdapter cell : contentCells) {
			for (ParticipantInfo participant : participants) {
				String uuid = participant.getUuid();
				if(uuid!=null && !uuid.isEmpty() && cell.getUuid().contains(participant.getUuid())){
					boolean audioMuted = participant.getAudioMuted().equals("true");
					cell.setCellMuteState(audioMuted);
					cell.setDisplayName(participant.getDisplayName());
					Log.d(tag, "updateCellAudioState : contentCell(sourceId = " + cell.getSourceId() + ",uuid = " + cell.getUuid() + ") " +
							".setCellMuteState audioMuted as " + audioMuted);
					break;
				}
			}
		}
	}

	/**
	 * The local cell is checked first. Otherwise only the first people cell accepted by
	 * IdMatchPredicate is marked. Other cells are not cleared here; addOrUpdateActiveSpeaker calls
	 * deactivateAllCells before changing speakers.
	 */
	private void setActiveSpeakerFromAllCells(String sourceId) {
		Log.i(tag, "setActiveSpeakerFromAllCells sourceId = " + sourceId);
		if (localCell != null && sourceId != null && sourceId.equals(localCell.getSourceId())) {
			localCell.setActive(true);
			return;
		}
		Collection<BaseCellAdapter> selected = Collections2.filter(peopleCells, new IdMatchPredicate(this, sourceId));
		if (selected != null && selected.size() > 0) {
			BaseCellAdapter cell = selected.iterator().next();
			cell.setActive(true);
		}
	}

	/**
	 * Returns true only when no cell in the local, people, content or speaker lists reports
	 * isReady; one ready cell makes it false. Null entries are skipped.
	 */
	final boolean isCellsIdle() {
		if (localCell != null && localCell.isReady()) {
			return false;
		}
		if (peopleCells != null) {
			for (BaseCellAdapter cell : peopleCells) {
				if (cell != null && cell.isReady()) {
					return false;
				}
			}
		}
		if (contentCells != null) {
			for (BaseCellAdapter cell : contentCells) {
				if (cell != null && cell.isReady()) {
					return false;
				}
			}
		}
		if (activeSpeakerCells != null) {
			for (BaseCellAdapter cell : activeSpeakerCells) {
				if (cell != null && cell.isReady()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Both controllers are created up front and get the same kinds of listeners, so switching
	 * layout needs no rebinding. The gallery controller is active first.
	 */
	private void initLayouts() {
		// Gallery layout
		layoutMap.put(SvcCallLayoutType.GALLERY, CallLayoutFactory.createLayout(context, SvcCallLayoutType.GALLERY));

		// Speaker layout
		layoutMap.put(SvcCallLayoutType.SPEAKER, CallLayoutFactory.createLayout(context, SvcCallLayoutType.SPEAKER));

		for (LayoutController controller : layoutMap.values()) {
			bindLayoutListeners(controller);
		}
		layout = layoutMap.get(SvcCallLayoutType.GALLERY);
		layoutType = SvcCallLayoutType.SPEAKER;
	}

	/**
	 * Only pauses rendering and the camera, unlike onCallDisconnected. Cells stay in place for the
	 * reconnect.
	 */
	public void onCallDisconnectedForReconnect() {
		Log.d(tag, "onCallDisconnectedForReconnect");
		onPause();
	}

	/**
	 * Shuts the camera down, drops it, then stops the render thread and clears mainHandler. After
	 * this, initializeLocalCell must run again before the camera methods have a preview to act on.
	 */
	public void releaseLocalCamera() {
		if(localCamera != null) {
			localCamera.shutdown(true);
		}
		localCamera = null;
		destroyRenderTask();
	}

	/**
	 * Reapplies the app language unless a language preference is stored. It stops the render loop
	 * by removing the posted renderTask, then prepares and shuts down the camera.
	 */
	public void onPause() {
		Log.d(tag, "onPause");
		if(!Tools.isSharePreferenceLan(context)) {
			Tools.setLanguage(context);
		}
		if(renderHandler != null && renderTask != null) renderHandler.removeCallbacks(renderTask);
		if (localCamera != null) {
			localCamera.prepare();
			localCamera.shutdown();
		}
	}

	/**
	 * Sizes the controller to the current surface, then calls reLayout with the first active
	 * speaker cell or null.
	 */
	protected void relayoutAnimation() {
		if (layout != null) {
			Log.d(tag, "relayoutAnimation:surfaceArea=" + surface.getWidth() + "," + surface.getHeight());
			layout.setSize(surface.getWidth(), surface.getHeight());
			layout.reLayout(localCell, peopleCells, contentCells, activeSpeakerCells.size() == 0? null : activeSpeakerCells.get(0));
		}
	}


	/**
	 * Hides each cell and detaches it from this view, then empties the list. The active speaker
	 * cell is not touched.
	 */
	public void removeAllPeopleCells() {
		Log.i(tag, "removeAllPeopleCell()");
		if (peopleCells != null && peopleCells.size() > 0) {
			for (VideoCell cell : peopleCells) {
				cell.setVisible(false);
				cell.removeFromGroup(InMeetingView.this);
			}
			peopleCells.clear();
		}
	}

	/**
	 * Removes only the first HDMI-in content cell. When that empties contentCells, the
	 * controller's content mode is disabled. The container is hidden and an update is scheduled.
	 */
	public void removeLocalContent() {
		Log.d(tag, "removeLocalContent:");
		Collection<BaseCellAdapter> selected = Collections2.filter(contentCells, new HdmiContentPredicate(this));
		BaseCellAdapter cell = null;
		if (selected.size() > 0) {
			cell = selected.iterator().next();
		}
		if (cell != null) {
			Log.d(tag, "removeLocalContent:" + cell.getSourceType() + "," + cell.getSourceId());
			contentCells.remove(cell);
			if (layout != null && contentCells.isEmpty()) {
				layout.setEnabled(false);
			}
			moveCellToGroup(cell, contentParent);
			contentContainer.setVisibility(GONE);
			scheduleUpdate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(!Tools.isSharePreferenceLan(context)) {
			Tools.setLanguage(context);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Same sizing step as relayoutAnimation, but calls arrangeLayout.
	 */
	protected void requestAnimation() {
		if (layout != null) {
			Log.d(tag, "requestAnimation:surfaceArea=" + surface.getWidth() + "," + surface.getHeight());
			layout.setSize(surface.getWidth(), surface.getHeight());
			layout.arrangeLayout(localCell, peopleCells, contentCells, activeSpeakerCells.size() == 0? null : activeSpeakerCells.get(0));
		}
	}
	/**
	 * Sends the stop command only while the controller reports projecting; otherwise it does
	 * nothing.
	 */
	public void sendStopContentCmd(){
		Log.d(tag, "sendStopContentCmd:" + (localContentController != null ? localContentController.isProjecting() : null));
			if (localContentController != null && localContentController.isProjecting()) {
				localContentController.sendStopContent();
			}
	}

	/**
	 * Turns camera orientation and display rotation into a transform code for the local source.
	 * Front camera, orientation 270, display 0: 270, mirrored to 90, code 3. Back camera,
	 * orientation 90, display 0: 90, code 1; with display 90 the result is 0 and the code is 0.
	 * For 90 and 270 the front-camera codes are swapped relative to the back camera.
	 */
	public void setLocalDataSourceRotation() {
		Log.d(tag, "setLocalDataSourceRotation localDataSource = " +  localDataSource);
		if (localDataSource != null) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			// context must be an Activity here, because getDisplayRotation reads its window
			// manager.
			Activity activity = (Activity)context;
			int degrees = getDisplayRotation(activity);
			int result = 0;
			int transform = 0;
			Log.d(tag, "setLocalDataSourceRotation info.facing = " + info.facing +"   cameraId =" + cameraId) ;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation + degrees) % 360;
				result = (360 - result) % 360; // compensate the mirror
				if (result == 90) transform = 3;
				else if (result == 180) transform = 2;
				else if (result == 270) transform = 1;
			} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				result = (info.orientation - degrees + 360) % 360;
				if (result == 90) transform = 1;
				else if (result == 180) transform = 2;
				else if (result == 270) transform = 3;
			}
			Log.d(tag, "setLocalDataSourceRotation degrees = "+ degrees + "    result = " + result) ;
			localDataSource.setOffset(transform);
		}
	}

	/**
	 * localCamera must not be null; it is null before initializeLocalCell and after
	 * releaseLocalCamera.
	 */
	public void setSwitchCameraFrontOrBack() {
		Log.i(tag, "setSwitchCameraFrontOrBack");
		localCamera.restart();
	}

	/**
	 * Forwards the index to the camera when one exists. The rotation of the local data source is
	 * recomputed either way.
	 */
	public void setCameraOrientation(int index) {
		Log.i(tag, "setCameraOrientation rotation = " +  index);
		if (localCamera != null) {
			localCamera.setCameraIndex(index);
		}
		setLocalDataSourceRotation();
	}

	public void setCameraStatus(boolean status) {
		if (localCamera != null)  localCamera.setDeferStart(status);
	}

	/**
	 * Replaces the stored participant list, then reapplies mute states and names to the current
	 * cells. A null list throws in addAll.
	 */
	public void setCellMuteState(List<ParticipantInfo> participantInfo) {
		participants.clear();
		participants.addAll(participantInfo);
		updateCellMuteStates();
	}
	public void setContentRotation(int rotation) {
		Log.d(tag, "setContentRotation:" + rotation);
		if(localContentController != null) {
			localContentController.setRotation(rotation);
		}
	}
	public void setDisplayName(String name) {
		displayName = name;
	}
	public void setLocalContentController(LocalContentController localContentController) {
		Log.d(tag, "setLocalContentController:"+localContentController);
		this.localContentController = localContentController;
	}

	/**
	 * Passes the current screen orientation along with the mute mode, so the cell can pick a
	 * camera-off view for that orientation.
	 */
	public void setPreviewMuteMode(boolean mode) {
		if (localCell != null) {
			localCell.setCameraOff(mode, getResources().getConfiguration().orientation);
		}
	}

	/**
	 * For each proxied content cell, the container is shown only if show is true and that cell's
	 * scale is exactly 1. Later cells override earlier ones, so the last content cell decides;
	 * with show true and scale 2 it stays GONE.
	 */
	public void setVisibleCallSlideView(boolean show) {
		slideViewHidden = !show;
		if (contentCells != null && contentCells.size() > 0) {
			VideoCellProxy cell;
			for (VideoCell v: contentCells) {
				if (v.getVideoView() instanceof VideoCellProxy) {
					cell = (VideoCellProxy) v.getVideoView();
					if (!(cell.getScale() == 1 && show )) {
						contentContainer.setVisibility(GONE);
					} else {
						contentContainer.setVisibility(VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * contentDataSource must already exist from initializeContentDataSource. It is started before
	 * it is handed to the controller for sending.
	 */
	@Override
	public void startSendContent() {
		Log.d(tag, "startSendContent");
		if (localContentController != null) {
			Log.d(tag, "startSendContent:" + localContentController.isProjecting() + "," + localContentController.isCapturing());
			contentDataSource.start();
			localContentController.startSending(contentDataSource);
		}
	}

	/**
	 * Cancels any pending auto-hide, shows names on people cells and hides names on content cells.
	 * People cell views are cast to VideoCellProxy without a check; content views are checked with
	 * instanceof.
	 */
	public void focusPeopleCells(){
		hideHandler.removeCallbacks(hideTask);
		Iterator i = peopleCells.iterator();
		while (i.hasNext()) {
			VideoCell cell  = (VideoCell)i.next();
			VideoCellProxy cellProxy = (VideoCellProxy) cell.getVideoView();
			cellProxy.setNameVisible(true);
		}
		Iterator j = contentCells.iterator();
		while (j.hasNext()) {
			VideoCell cell  = (VideoCell)j.next();
			if (cell.getVideoView() instanceof VideoCellProxy) {
				VideoCellProxy cellProxy = (VideoCellProxy) cell.getVideoView();
				cellProxy.setNameVisible(false);
			}
		}
	}

	/**
	 * Unlike focusPeopleCells, it leaves any pending hide task in place.
	 */
	public void hideCellNames() {
		for (VideoCell cell : peopleCells) {
			((VideoCellProxy) cell.getVideoView()).setNameVisible(false);
		}
		for (VideoCell cell : contentCells) {
			if (cell.getVideoView() instanceof VideoCellProxy) {
				((VideoCellProxy) cell.getVideoView()).setNameVisible(false);
			}
		}
	}

	/**
	 * Start order is open, preview, record; stopCamera reverses it.
	 */
	public void startCamera() {
		// Rotation is applied before the camera opens, so the first frames carry the current
		// orientation.
		Log.i(tag, "Enter startCamera() localCallback = " +  localCamera);
		initRotation();
		if(localCamera != null){
			localCamera.openCamera();
			localCamera.startPreview();
			localCamera.startRecording();
		}
	}

	/**
	 * Runs the start steps in reverse: recording, then preview, then close.
	 */
	public void stopCamera() {
		Log.i(tag, "Enter stopCamera()");
		if(localCamera != null){
			localCamera.stopRecording();
			localCamera.stopPreview();
			localCamera.close();
		}
	}

	/**
	 * Removes the HDMI-in cell first, then stops projection and clears the content source.
	 */
	public void stopSendContent(){
		Log.d(tag, "stopSendContent:"+contentDataSource + ","+localContentController);
			removeLocalContent();
			stopContentProjection();
	}

	/**
	 * The flag is set even when mainHandler is null, so after destroyRenderTask every later call
	 * returns early.
	 */
	public void scheduleUpdate() {
		synchronized (updateLock) {
			if (updatePending) {
				return;
			}
			updatePending = true;
		}
		if (mainHandler != null) {
			mainHandler.postDelayed(updateTask, scheduleDelay);
		}
	}

	/**
	 * Reuses the existing callback and only renames its stream when one exists. The flag value is
	 * chosen by the boolean, and mode and fps are always set to 1.
	 */
	private FrameCallback configureLocalDataSource(String sourceId, int width, int height, float rate, int rotation, boolean flags) {
		if (localDataSource == null) {
			localDataSource = new VideoDataCallback(sourceId);
		} else {
			localDataSource.setStreamId(sourceId);
		}
		localDataSource.setSize(width, height);
		localDataSource.setScale(rate);
		localDataSource.setRotation(rotation);
		if (flags) {
			localDataSource.setFlags(25612);
		} else {
			localDataSource.setFlags(16960);
		}
		localDataSource.setMode(1);
		localDataSource.setFps(1);
		return localDataSource;
	}

	/**
	 * Shows the local preview cell and feeds the local camera into the local data source.
	 * The camera preview task runs at once if the camera is already open, else after a delay.
	 */
	@Override
	public void addLocalPreview(String sourceId, int width, int height, float scale, int rotation, boolean pixelFormat) {
		Log.d(tag, "addLocalPreview: sourceId:" + sourceId + ", width:" + width + ", height:" + height + ", frameRate:" + scale + ", bitrate:" + rotation);
		if (localCell != null && localCamera != null) {
			localCell.setVisible(true);
			localCell.setSourceId(sourceId);
			configureLocalDataSource(sourceId, width, height, scale, rotation, pixelFormat);
			localCamera.setDataSource(localDataSource);
			Log.d(tag, "localCell.isVisible()");
			// The cell was just made visible, so for a non-null cell this branch always runs.
			if (localCell.isVisible()) {
				 // callService is set at the end of init, so this needs init to have run. An open
				 // camera gets the preview task now; otherwise it waits resumeDelay.
				 boolean cameraOpened = this.callService.getMediaImpl().isCameraOpened();
				 Log.d(tag, "addLocalPreview:isCameraOpened:" + cameraOpened);
				 if (cameraOpened) post(cameraPreviewTask);
				 else {
					postDelayed(cameraPreviewTask, resumeDelay);
				}
			}
			scheduleUpdate();
		}
	}

	/**
	 * Resets the transform only on content proxies whose scale differs from 1.
	 */
	public void resetContentScale() {
		if (contentCells != null && contentCells.size() > 0) {
			VideoCellProxy cell;
			for (VideoCell v: contentCells) {
				if (v.getVideoView() instanceof VideoCellProxy) {
					cell = (VideoCellProxy) v.getVideoView();
					float scale = cell.getScale();
					Log.d(tag, "contentScaleReset scale =" + scale);
					if (scale != 1) {
						cell.resetTransform();
					}
				}
			}
		}
	}
	@Override
	public void updatePeople(String sourceId, int width, int height) {
	}

	/**
	 * Adds the stream when neither the people map nor the content map knows it, and updates it
	 * otherwise. For a remote people stream, the matching cell then leaves its loading and
	 * audio-only state.
	 */
	public void onVideoStreamReceived(String sourceId, int width, int height) {
		Log.i(tag, "onVideoStreamReceived:" + sourceId + "," + width+","+height);
		if (remoteVideoManager.getRemotePeopleSource(sourceId) == null && remoteVideoManager.getRemoteContentSource(sourceId) ==null) {
			remoteVideoManager.addSource(sourceId, width,height);
		}else {
			remoteVideoManager.updateSource(sourceId, width,height);
		}
		if (sourceId != null && SvcSourceType.REMOTE_PEOPLE.equals(remoteVideoManager.getSourceType(sourceId))) {
			Collection<BaseCellAdapter> selected = Collections2.filter(peopleCells, new CellSourceIdPredicate(this,sourceId));
			BaseCellAdapter cell = null;
			if (selected.size() > 0) {
				cell = selected.iterator().next();
			}
			if (cell != null) {
				cell.setLoadingPic(false);
				cell.setAudioMode(false);
			}
		}
	}

	/**
	 * Drops the stream from the manager only; no cell is removed here.
	 */
	public void onVideoStreamRemoved(String sourceId) {
		Log.d(tag, "onVideoStreamRemoved:" + sourceId);
		remoteVideoManager.removeSource(sourceId);
	}

	/**
	 * Removes the released stream from the stream manager.
	 * @param sourceId the id of Video Stream.
	 */
	public void onVideoStreamReleased(String sourceId) {
		Log.d(tag, "onVideoStreamReleased:"+sourceId);
		remoteVideoManager.removeSource(sourceId);
	}

	/**
	 * Passes null layout data, so no reconciliation happens. The first-layout preview task and the
	 * update still run.
	 */
	public void onCallConnected() {
		Log.d(tag, "onCallConnected");
		onLayoutData((SvcLayoutChangeEvent) null);
	}

	/**
	 * Pauses, hides the local cell with its video set INVISIBLE, then removes every people cell.
	 */
	public void onCallDisconnected() {
		Log.d(tag, "onCallDisconnected");
		onPause();
		removeLocalCell(true);
		removeAllPeopleCells();
	}

	/**
	 * Makes the stream the active speaker if there is none yet.
	 * @param sourceId the id of Video Stream.
	 */
	@Override
	public void addPeople(String sourceId, int width, int height) {
		// Only the first stream to arrive becomes the active speaker. People cells themselves come
		// from onLayoutData.
		Log.i(tag, "addPeople sourceId:" + sourceId);

		if (activeSpeakerCells != null && activeSpeakerCells.size() == 0)
			synchronized (speakerLock) {
				addOrUpdateActiveSpeaker(sourceId);
			}

		scheduleUpdate();
	}

	/**
	 * Handles a removed people stream and moves the active speaker to another cell when needed.
	 * @param sourceId the id of Video Stream.
	 */
	@Override
	public void removePeople(String sourceId) {
		// Cells already in audio mode are skipped, so a repeated remove does not move the speaker
		// again. Example: people [A,B,C] with A speaking; removing A puts A in audio mode while in
		// a meeting, clears the speaker, then makes B speaker and marks it active. A stays in
		// peopleCells.
		Log.i(tag, "removePeople sourceId:" + sourceId);
		Collection<BaseCellAdapter> selected = Collections2.filter(peopleCells, new SourceIdPredicate(this, sourceId));
		BaseCellAdapter cell = null;
		if (selected.size() > 0) {
			cell = selected.iterator().next();
		}
		if (cell != null && !cell.isAudioMode()) {
			if (callService.getSessionImpl().isInMeeting()) {
				cell.setLoadingPic(true);
				cell.setAudioMode(true);
			}
			// Must be computed before removeActiveSpeaker clears the list.
			boolean wasActiveSpeaker = cell.getSourceId().equals(activeSpeakerCells.size() > 0? activeSpeakerCells.get(0).getSourceId() : null);
			removeActiveSpeaker(cell.getSourceId());
			BaseCellAdapter next = null;
			for (BaseCellAdapter other : peopleCells) {
				if (other != cell) {
					next = other;
					break;
				}
			}
			if (next != null && wasActiveSpeaker) {
				synchronized (speakerLock) {
					addOrUpdateActiveSpeaker(next.getSourceId());
				}
				next.setActive(true);
			}
			scheduleUpdate();
		}
		// peopleCells may be left empty, then the active speaker is removed as well
		synchronized (speakerLock) {
			if (peopleCells != null && peopleCells.size() == 0 &&
					activeSpeakerCells != null && activeSpeakerCells.size() > 0) {
				removeActiveSpeaker(activeSpeakerCells.get(0).getSourceId());
			}
		}
	}
	/**
	 * Acts only when sourceId matches the current speaker. The speaker cell is hidden, detached
	 * from the surface group, and the list emptied.
	 */
	private void removeActiveSpeaker(String sourceId) {
		synchronized (speakerLock) {
			if (activeSpeakerCells.size() > 0 &&
					sourceId != null &&
					sourceId.equals(activeSpeakerCells.get(0).getSourceId())) {
				Log.d(tag, "active speaker is removed as source:" + sourceId);
				moveCellToGroup(activeSpeakerCells.get(0), surface);
				activeSpeakerCells.clear();
			}
		}
	}
	/**
	 * Removes the HDMI-in cell, reactivates the local content controller, then stops projection.
	 */
	public void onContentSendRefused() {
		Log.d(tag, "contentSendRefused:" + contentDataSource + ","+localContentController);
		removeLocalContent();
		setLocalContentActive(true);
		stopContentProjection();
	}

	private void setLocalContentActive(boolean active) {
		if (localContentController != null) localContentController.setActive(active);
	}

	/**
	 * Adds a local HDMI-in content cell in front of the content cells.
	 */
	public void addLocalContent() {
		// The new HDMI-in cell goes first among the content cells and turns on the controller's
		// content mode. With people present, the container follows slideViewHidden and the
		// indicators mark the left page (alpha 1 versus 0.6).
		Log.i(tag, "addLocalContent");
		OverlayTile content = new OverlayTile(this, context);
		content.setSourceType(SvcSourceType.HDMI_IN_CONTENT);
		content.updateView();
		contentCells.add(0, content);
		if (layout != null) {
			layout.setEnabled(true);
			if (peopleCells != null && peopleCells.size() > 0) {
				if (slideViewHidden) {
					contentContainer.setVisibility(GONE);
				} else
					contentContainer.setVisibility(VISIBLE);

				leftIndicator.setAlpha(1f);
				rightIndicator.setAlpha(0.6f);
			}
		}
		scheduleUpdate();
	}
	/**
	 * Passes the pad-mode flag to the controller without the active speaker cell.
	 */
	public void refreshLayout(boolean isPadMode) {
		if (layout != null) {
			layout.arrangeLayoutCells(localCell, isPadMode, peopleCells, contentCells);
		}
	}

	/**
	 * A false argument does nothing; local content is removed through removeLocalContent instead.
	 */
	public void showLocalContentCell(boolean show) {
		Log.d(tag, "showLocalContentCell:" + show);
		if (show) {
			addLocalContent();
		}
	}

	/**
	 * Hides the cell and removes it from the given group. With a null group the cell is left
	 * unchanged.
	 */
	private void moveCellToGroup(BaseCellAdapter cell, ViewGroup temp) {
		if(temp!=null){
			cell.setVisible(false);
			cell.removeFromGroup(temp);
		}
	}

	/**
	 * Answers from the manager's content ids only, so people streams give false.
	 */
	public boolean hasVideoStream(String sourceId) {
		return remoteVideoManager.isContentId(sourceId);
	}

	/**
	 * Adds a remote content cell, named after the content owner from the last layout data.
	 */
	@Override
	public void addContent(String sourceId, int width, int height) {
		// The name and uuid come from the content info of the last non-null onLayoutData. Without
		// that info the cell is added unnamed.
		Log.i(tag, "addContent, Content is added (sourceId:" + sourceId + ")");
		BaseCellAdapter cellAdapter = new PlaceholderCell(this, context, 2, null);
		cellAdapter.updateView();
		cellAdapter.setSourceId(sourceId);
		cellAdapter.setSourceType(SvcSourceType.REMOTE_CONTENT);

		if (contentLayoutInfo != null) {
			String displayName = contentLayoutInfo.getDisplayName();
			String uuid = contentLayoutInfo.getUuid();
			Log.d(tag, "add content name is = " +displayName+",uuid is "+ uuid);
			if (displayName != null && !displayName.isEmpty()) {
				cellAdapter.setDisplayName(displayName);
				cellAdapter.setUuid(uuid);
				if (uuid != null && !uuid.isEmpty()) {
					// Takes the mute flag from the first participant whose uuid is contained in
					// the content uuid.
					for (ParticipantInfo participant : participants) {
						String participantUuid = participant.getUuid();
						if(participantUuid != null && !participantUuid.isEmpty() && uuid.contains(participant.getUuid())) {
							boolean audioMuted = participant.getAudioMuted().equals("true");
							Log.d(tag, "add content : cell.setCellMuteState displayName = " + participant.getDisplayName()
									+ ",uuid = " + participant.getUuid() + ", audioMuted = " + audioMuted);
							cellAdapter.setCellMuteState(audioMuted);
							break;
						}
					}
				}
				// While the session is receiving content, the placeholder is shown with this
				// view's own display name.
				boolean isReceivingContent = callService.getSessionImpl().isReceivingContent();
				if (isReceivingContent) {
					cellAdapter.setPlaceholder(true, this.displayName);
				}else {
					cellAdapter.setPlaceholder(false,"");
				}
			} else {
				// An empty content name destroys the cell's view and clears the placeholder, but
				// the cell is still inserted below.
				cellAdapter.destroy();
				cellAdapter.setPlaceholder(false, "");
			}

		}

		contentCells.add(0, cellAdapter);
		if (layout != null) {
			layout.setEnabled(true);
			if (peopleCells != null && peopleCells.size() > 0) {
				if (slideViewHidden) {
					contentContainer.setVisibility(GONE);
				} else
					contentContainer.setVisibility(VISIBLE);

				leftIndicator.setAlpha(1f);
				rightIndicator.setAlpha(0.6f);
			}
		}
		scheduleUpdate();
	}

	@Override
	public void removeContent(String sourceId) {
		Log.d(tag, "removeContent(sourceId:" + sourceId + ")");
		// Same removal steps as removeLocalContent, but picks the first cell accepted by
		// RemoteContentFilter for this sourceId.
		Collection<BaseCellAdapter> selected = Collections2.filter(contentCells, new RemoteContentFilter(this, sourceId));
		BaseCellAdapter cell = null;
		if (selected.size() > 0) {
			cell = selected.iterator().next();
		}
		if (cell != null) {
			Log.d(tag, "removeContent:" + cell.getSourceType() + "," + cell.getSourceId());
			contentCells.remove(cell);
			if (layout != null && contentCells.isEmpty()) {
				layout.setEnabled(false);
			}
			moveCellToGroup(cell, contentParent);
			contentContainer.setVisibility(GONE);
			scheduleUpdate();
		}
	}

	@Override
	public void updateContent(String sourceId, int width, int height) {

	}

	/**
	 * Nothing happens when no controller exists. Setting updatePending blocks scheduleUpdate until
	 * relayoutTask has run; the surface is then resized and the preview, loading pictures and
	 * content zoom are refreshed before that task is posted.
	 */
	public void relayoutParams(final int width, final int height, boolean cameraOff) {
		Log.d(tag, "reLayoutParams:" + updatePending + "," + isCellsIdle());
			if (layout != null) {
				synchronized (updateLock) {
					this.updatePending = true;
					surface.layout(0, 0, width, height);
					setPreviewMuteMode(cameraOff);
					for (VideoCell cell : peopleCells) {
						((VideoCellProxy) cell.getVideoView()).setLoadingPicRes(getResources().getConfiguration().orientation);
					}
					resetContentScale();
					if (mainHandler != null) {
						mainHandler.post(relayoutTask);
					}
				}
			}

	}

	/**
	 * Skips a null controller, so a factory that returns null leaves the map entry without
	 * listeners.
	 */
	private void bindLayoutListeners(LayoutController controller) {
		if (controller != null) {
			controller.setStateCallback(new PagingListener(this));
			controller.setRectCallback(new PagingSizeListener(this));
		}
	}
	void onCameraId(int cameraId) {
		Log.d(tag, "onCameraId cameraId = " +  cameraId) ;
		this.cameraId = cameraId;
	}

	/**
	 * Stores the open state on the media implementation; addLocalPreview reads it to choose
	 * between an immediate and a delayed preview.
	 */
	public void onCameraOpenStateChanged(int cameraId, boolean cameraOpen) {
		Log.i(tag, "onCameraOpenStateChanged, cameraId = " + cameraId + ", cameraOpened: " + cameraOpen + "," + this.callService.getMediaImpl().isCameraOpened());
		callService.getMediaImpl().setCameraOpened(cameraOpen);
		Log.i(tag, "onCameraOpenStateChanged, cameraId = " + cameraId + ", cameraOpened: " +  this.callService.getMediaImpl().isCameraOpened());
	}

	/**
	 * Reports a failed camera open to the media implementation.
	 */
	public void onCameraOpenFailed(int cameraId, boolean failed) {
		Log.i(tag, "onCameraOpenFailed, cameraId = " + cameraId + ", cameraOpenFailed: " + failed);
		callService.getMediaImpl().setCameraOpenFailed(failed);
	}

	/**
	 * The video is made INVISIBLE only when the call itself ended; otherwise only the cell's
	 * visibility flag changes.
	 */
	public void removeLocalCell(boolean byCallRemoved) {
		Log.i(tag, "remove localCell = " +  localCell);
			if (localCell != null) {
				localCell.setVisible(false);
				if (byCallRemoved) {
					localCell.setVideoVisibility(View.INVISIBLE);
				}
			}
	}

	@Override
	public void removeLocalPreview(String sourceId) {
		Log.d(tag, "removeLocalPreview:" + sourceId);
		if (localCell != null) {
				Log.d(tag, "localCell set visible false");
				localCell.setVisible(false);
				localCell.setSourceId(null);
			if (localCamera != null) {
				localCamera.stopRecording();
			}
			scheduleUpdate();
		}
	}

	/**
	 * Routes by the manager's source type. For content, only the newest cell at index 0 is
	 * checked. The local branch assumes localCell is not null.
	 */
	public void onDisplayNameChanged(String sourceId, String newName) {
		Log.i(tag, "onDisplayNameChanged");
		if (sourceId != null) {
			if (SvcSourceType.REMOTE_PEOPLE.equals(remoteVideoManager.getSourceType(sourceId))) {
				Collection<BaseCellAdapter> selected = Collections2.filter(peopleCells, new CellSourceIdPredicate(this, sourceId));
				BaseCellAdapter cell = null;
				if (selected.size() > 0) {
					cell = selected.iterator().next();
				}
				if (cell != null) {
					cell.setDisplayName(newName);
				}
			} else if (SvcSourceType.LOCAL_PREVIEW.equals(remoteVideoManager.getSourceType(sourceId))) {
				if (sourceId.equals(localCell.getSourceId())) {
					localCell.setDisplayName(newName);
				}
			} else if (SvcSourceType.REMOTE_CONTENT.equals(remoteVideoManager.getSourceType(sourceId))) {
				if (contentCells != null && contentCells.size() > 0) {
					if (sourceId.equals(contentCells.get(0).getSourceId())) {
						contentCells.get(0).setDisplayName(newName);
					}
				}
			}
		}
	}

	/**
	 * Changes the loading picture only for known remote people streams that have a cell.
	 */
	public void setPeopleCellLoading(String sourceId, boolean loading) {
		if (sourceId != null && SvcSourceType.REMOTE_PEOPLE.equals(remoteVideoManager.getSourceType(sourceId))) {
			Collection<BaseCellAdapter> selected = Collections2.filter(peopleCells, new CellSourceIdPredicate(this, sourceId));
			BaseCellAdapter cell = null;
			if (selected.size() > 0) {
				cell = selected.iterator().next();
			}
			if (cell != null) {
				cell.setLoadingPic(loading);
			}
		}
	}

	public void onVideoStreamRequested(String sourceId, int width , int height, float scale,int rotation, boolean use16bit) {
		Log.d(tag, "onVideoStreamRequested:"+sourceId+","+width+","+height+","+scale+","+rotation+","+use16bit);
		remoteVideoManager.sendSource(sourceId, width, height, scale, rotation, use16bit);
	}

	/**
	 * Each call restarts the 5000 ms countdown, so names hide five seconds after the last call.
	 */
	public void scheduleHideTask() {
		hideHandler.removeCallbacks(hideTask);
		hideHandler.postDelayed(hideTask, 5000);
	}

	@Override
	public void updateLocalContentDataSource(String sourceId, int width, int height, float scale, int rotation, boolean use16bit) {
		Log.d(tag, "updateLocalContentDataSource:"+sourceId+","+(localContentController != null ? localContentController.isCapturing() : null));
			if (contentDataSource != null) {
					contentDataSource.setOutputPath(sourceId);
					contentDataSource.setRawSize(width, height);
					contentDataSource.setScaleFactor(scale);
					contentDataSource.setRotation(rotation);
					if (use16bit) {
						contentDataSource.setPixelFormat(25612);
					}
					else {
						contentDataSource.setPixelFormat(16960);
					}
			}
	}

	public void onResume(boolean cameraOff) {
		Log.i(tag, "onResume isVideoMuted = " +cameraOff);
		// Does nothing while the view is not VISIBLE. Otherwise it reposts the render loop and
		// reinitializes the camera with the current mute state before finish.
		if (getVisibility() == View.VISIBLE) {
			if (renderHandler != null && renderTask != null) renderHandler.post(renderTask);
			if (localCamera != null) {
				localCamera.initialize(context, cameraListener, context != null ? ((Activity) context).getWindowManager().getDefaultDisplay() : null, cameraOff);
				localCamera.finish();
			}
		}
	}

	/**
	 * Restarts recording on the local camera when video mute is turned off.
	 */
	public void onVideoMuteFinished(Boolean videoMute) {
		Log.d(tag,"onVideoMuteFinished:" + videoMute);
		if (!videoMute) localCamera.startRecording();
	}
	/**
	 * Maps the Surface rotation constants to degrees; any other value gives 0.
	 */
	public static int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0: return 0;
			case Surface.ROTATION_90: return 90;
			case Surface.ROTATION_180: return 180;
			case Surface.ROTATION_270: return 270;
		}
		return 0;
	}


	@Override
	public void initializeContentDataSource(String sourceId, int width, int height, float scale, int rotation, boolean use16bit) {
		Log.d(tag, "initializeContentDataSource:"+sourceId);
		// The sender is created only once, so later calls keep the first sourceId but overwrite
		// its size, scale, rotation, label and format.
		if (contentDataSource == null) {
			contentDataSource = new VideoFrameSender(sourceId);
		}
			contentDataSource.setRawSize(width, height);
			contentDataSource.setScaleFactor(scale);
			contentDataSource.setRotation(rotation);
			contentDataSource.setLabel(context.getExternalFilesDir("").getAbsolutePath());
			if (use16bit) {
				contentDataSource.setPixelFormat(25612);
			}
			else {
				contentDataSource.setPixelFormat(16960);
			}
	}
	public void onLayoutData(SvcLayoutChangeEvent layoutData) {
		Log.i(tag, "onLayoutData layoutData = " + layoutData);
		String activeSpeakerDisplayName = "";
		// With null data, all reconciliation is skipped and only the first-layout task and the
		// update run.
		if (layoutData != null) {

			Log.i(tag, "SvcCallLayout: onLayoutData: layoutData.getCount() = " + layoutData.getCount() + "   content: " + layoutData.getContent() + "  activeSpeaker: " + layoutData.getActiveSpeakerSourceId());
			Log.i(tag, "layout mode = " + layoutData.getLayoutMode());
			LayoutInfo[] layoutInfos = layoutData.getLayout();

			// Rebuilds the id-to-name map and finds the active speaker's name in the same pass.
			displayNames.clear();
			for(LayoutInfo info : layoutInfos) {
				displayNames.put(info.getSourceId(), info.getDisplayName());
				if (layoutData.getActiveSpeakerSourceId() != null && layoutData.getActiveSpeakerSourceId().equals(info.getSourceId()))  {
					activeSpeakerDisplayName = info.getDisplayName();
				}
			}
			Log.i(tag, "layoutInfos = " + displayNames.size() + " activeSpeakerName = " + activeSpeakerDisplayName);
			contentLayoutInfo = layoutData.getContent();
			// When the layout carries a content owner, local projection is stopped and the HDMI-in
			// cell removed.
			if (contentLayoutInfo != null) {
				Log.d(tag, "onLayoutData with content " + contentLayoutInfo);
				sendStopContentCmd();
				stopSendContent();
			}
			// A layout with no slots also stops local capture.
			if (layoutData.getCount() == 0) {
				Log.d(tag, "stopContentCapture:onLayoutData with count " + layoutData.getCount());
				stopContentCapture();
			}
			// The count is capped; it only decides whether any people cell may be marked active.
			int cellCount = new Integer(layoutInfos.length);

			cellCount = clampCellCount(cellCount);
			List<BaseCellAdapter> finalCells = new ArrayList<>();
			List<BaseCellAdapter> candidates = new ArrayList<>();
			boolean collapseRequired = false;
			// First try to fill slots using people already on screen; cells without a slot become candidates for reuse
			for (BaseCellAdapter cell : peopleCells) {
				// Cells whose uuid appears in a slot keep their relative order in finalCells and
				// take that slot's sourceId. The other cells become candidates for reuse.
				boolean unmapped = true;
				for (LayoutInfo info : layoutInfos) {
					if (cell.getUuid().equals(info.getUuid())) {
						cell.setSourceId(info.getSourceId());
						finalCells.add(cell);
						unmapped = false;
						break;
					}
				}
				if (unmapped) candidates.add(cell);
			}

			// Map each incoming slot to an existing cell, a reused candidate, or a new cell
			for (LayoutInfo info : layoutInfos) {
				// A slot whose uuid matches no current cell needs a reused or new cell. A negative
				// width marks an audio-only slot.
				boolean noStream = true;
				for (VideoCell cell : peopleCells) {
					if (cell.getUuid().equals(info.getUuid())) {
						cell.setSourceId(info.getSourceId());
						if (info.getWidth() < 0) {
							cell.setLoadingPic(true);
							cell.setAudioMode(true);
						} else cell.setAudioMode(false);
						noStream = false;
						break;
					}
				}
				if (noStream) {
					if (candidates.size() > 0) {
						BaseCellAdapter removeVeiw = candidates.remove(0);
						removeVeiw.setSourceId(info.getSourceId());
						removeVeiw.setUuid(info.getUuid());
						removeVeiw.setSourceAvailable(false);
						removeVeiw.setDisplayName(info.getDisplayName());
						if (info.getWidth() < 0) {
							removeVeiw.setLoadingPic(true);
							removeVeiw.setAudioMode(true);
						} else {
							removeVeiw.setLoadingPic(true);
							removeVeiw.setAudioMode(false);
						}
						// A reused cell goes back at its old index when that fits, else at the
						// end. Old [A,B,C] with slots A,C,D: finalCells [A,C], candidate B; B
						// takes slot D at index 1, giving [A,B,C].
						int index = peopleCells.indexOf(removeVeiw);
						if (index < finalCells.size()) {
							finalCells.add(index, removeVeiw);
						} else finalCells.add(removeVeiw);
					} else {
						// A new cell is created only when no candidate is left to reuse.
						BaseCellAdapter newCell =  createPeopleCell(info.getSourceId(), info.getUuid());
						if (info.getWidth() < 0) {
							newCell.setLoadingPic(true);
							newCell.setAudioMode(true);
						} else {
							newCell.setLoadingPic(true);
							newCell.setAudioMode(false);
						}
						finalCells.add(newCell);
					}
					// Any reassigned or new cell forces names to be shown again below.
					collapseRequired = true;
				}
			}
			// Now apply changes to the slots
			peopleCells.clear();
			BaseCellAdapter videoCellAdapter;
			String activeSpeakerId = layoutData.getActiveSpeakerSourceId();
			boolean isPeopleMarkActiveSpeaker;
			for (int index = 0; index < finalCells.size(); index++) {
				videoCellAdapter = finalCells.get(index);
				isPeopleMarkActiveSpeaker = videoCellAdapter.getSourceId().equals(activeSpeakerId);
				// A cell is active only when it is the active speaker and the capped count is
				// above 1, so a single-slot layout never highlights anyone.
				videoCellAdapter.setActive(cellCount > 1 && isPeopleMarkActiveSpeaker);
				peopleCells.add(videoCellAdapter);
			}
			// Unused candidates are hidden and detached from contentParent.
			for (BaseCellAdapter cell : candidates) {
				moveCellToGroup(cell, contentParent);
			}
			candidates.clear();
			finalCells.clear();
			if (collapseRequired) {
				focusPeopleCells();
				if (callService.getSessionImpl().isAutoHideNames()) {
					scheduleHideTask();
				}
			}
			String activeSpeaker = layoutData.getActiveSpeakerSourceId();
			handleActiveSpeaker(activeSpeaker);

			// Move the pinned cell to the first position
			String pinUuid = layoutData.getPinUuId();
			// The last matching cell gives the pin position, and only that cell ends up pinned. It
			// is swapped with index 0: [A,B,P] becomes [P,B,A].
			int pinCellPosition = 0;
			for (BaseCellAdapter cell: peopleCells) {
				if (pinUuid != null && pinUuid.equals(cell.getUuid())) {
					pinCellPosition = peopleCells.indexOf(cell);
					cell.setCellPinState(true);
				}else {
					cell.setCellPinState(false);
				}
			}
			if (pinCellPosition != 0) {
				BaseCellAdapter temp = peopleCells.get(0);
				peopleCells.set(0, peopleCells.get(pinCellPosition));
				peopleCells.set(pinCellPosition, temp);
			}
			updateCellMuteStates();
		}
		// Checked before the lock, so only calls that see true post the delayed preview task.
		if (firstLayout) {
			synchronized (this) {
					firstLayout = false;
					postDelayed(new LocalPreviewRunnable(this), resumeDelay);
			}
		}
		scheduleUpdate();
	}
	/**
	 * Caps at maxCellCount: 6 gives 4, 3 stays 3.
	 */
	private int clampCellCount(int cellCount) {
		if (cellCount >= maxCellCount) return  maxCellCount;
		return cellCount;
	}

	/**
	 * With no speaker id, cells are deactivated only when a speaker cell exists. The speaker cell
	 * itself is kept.
	 */
	private void handleActiveSpeaker(String sourceId) {
		Log.i(tag, "handleActiveSpeaker sourceId = " + sourceId);
		if (sourceId != null) {
			synchronized (speakerLock) {
				addOrUpdateActiveSpeaker(sourceId);
			}
		} else {
			if (activeSpeakerCells.size() > 0) deactivateAllCells();
		}
	}
	public void init(ImplProvider callService, ViewGroup surface, ViewGroup contentParent, ImageView leftIndicator,
					 ImageView rightIndicator, RelativeLayout contentContainer) {
		Log.i(tag, "init");
		this.surface = surface;
		this.contentParent = contentParent;
		this.leftIndicator = leftIndicator;
		this.rightIndicator = rightIndicator;
		// Stored statically, so the last init across all instances sets the container every
		// instance uses.
		InMeetingView.contentContainer = contentContainer;
		initLayouts();
		initStreamManager();
		initTouchListener();
		initRenderTask();
		initializeLocalCell();
		// Assigned after the init helpers, so none of those steps can use callService.
		this.callService = callService;
	}

	/**
	 * When the list is empty, a placeholder tile holds the speaker's sourceId and the matching
	 * cell is marked active. A different id clears all active flags and re-marks; the same id
	 * changes nothing but still schedules an update.
	 */
	private void addOrUpdateActiveSpeaker(String sourceId) {
		Log.i(tag, "AddOrUpdateActiveSpeaker sourceId = " + sourceId);
		if (activeSpeakerCells != null) {
			if (activeSpeakerCells.size() == 0) {
				Log.i(tag, "active speaker is added as source:" + sourceId);
				BaseCellAdapter actionCell = new PlaceholderTile(this, context, 2, null);
				activeSpeakerCells.add(0, actionCell);
				activeSpeakerCells.get(0).updateView();
				activeSpeakerCells.get(0).setSourceId(sourceId);
				setActiveSpeakerFromAllCells(sourceId);
			} else {
				// sourceId must not be null here; handleActiveSpeaker only passes non-null ids.
				if (!sourceId.equals(activeSpeakerCells.get(0).getSourceId())) {
					Log.d(tag, "active speaker is changed as source:" + sourceId);
					deactivateAllCells();
					activeSpeakerCells.get(0).setSourceId(sourceId);
					setActiveSpeakerFromAllCells(sourceId);
				}
			}
			scheduleUpdate();
		}
	}

	/**
	 * Creates a visible people cell for the given stream, with its name shown.
	 */
	private BaseCellAdapter createPeopleCell(String sourceId, String uuid) {
		// The display name comes from displayNames by sourceId and is null when that id was absent
		// from the last layout.
		ContentVideoCell videoCell = new ContentVideoCell(this, context, 2, null);
		videoCell.updateView();
		videoCell.setSourceId(sourceId);
		videoCell.setUuid(uuid);
		videoCell.setDisplayName(displayNames.get(sourceId));
		videoCell.setVisible(true);
		final VideoCellProxy videoViewProxy = (VideoCellProxy) videoCell.getVideoView();
		videoViewProxy.setNameVisible(true);
		return videoCell;
	}

	/**
	 * Touch handler that feeds each event to the scale detector first, then returns the gesture
	 * detector's result. Zoom, scroll, double-tap and down events reach content proxies only while
	 * the controller's isAnimating returns true.
	 */
	public static class OnSwipeTouchListener implements View.OnTouchListener {
		private final GestureDetector gestureDetector;
		private final ScaleGestureDetector scaleDetector;
		private final String tag = "OnSwipeTouchListener";

		public OnSwipeTouchListener(Context context) {
			gestureDetector = new GestureDetector(context, new GestureListener());
			scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d(tag, "OnSwipeTouchListener onTouch ");
			scaleDetector.onTouchEvent(event);
			return gestureDetector.onTouchEvent(event);
		}

		private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				Log.d(tag, "onScale ");
				if (layout != null && layout.isAnimating() ) {
					VideoCellProxy cellProxy;
					List<BaseCellAdapter> contents = contentCells;
					if (contents != null && contents.size() > 0) {
						Log.d(tag, "onScale contentCells.size() =" + contents.size());
						for (VideoCell v : contents) {
							if (v.getVideoView() instanceof VideoCellProxy) {
								cellProxy = (VideoCellProxy) v.getVideoView();
								cellProxy.onScale(detector);
								// The container shows only when zoom is back at exactly 1 and the
								// slide view is not hidden.
								if (!(cellProxy.getScale() == 1 && !slideViewHidden)) {
									contentContainer.setVisibility(GONE);
								} else {
									contentContainer.setVisibility(VISIBLE);
								}
							}
						}
					}
				}
				return false;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				Log.d(tag, "onScaleBegin ");
				if (layout != null && layout.isAnimating()) {
					VideoCellProxy cellProxy;
					List<BaseCellAdapter> contents = contentCells;
					if (contents != null && contents.size() > 0) {
						for (VideoCell v : contents) {
							if (v.getVideoView() instanceof VideoCellProxy) {
								cellProxy = (VideoCellProxy) v.getVideoView();
								cellProxy.onScaleBegin(detector);
							}
						}
					}
				}
				// Returning true lets ScaleGestureDetector go on to deliver onScale and onScaleEnd
				// for this gesture.
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				Log.d(tag, "onScaleEnd ");
				if (layout != null && layout.isAnimating()) {
					VideoCellProxy cellProxy;
					List<BaseCellAdapter> contents = contentCells;
					if (contents != null && contents.size() > 0) {
						for (VideoCell v : contents) {
							if (v.getVideoView() instanceof VideoCellProxy) {
								cellProxy = (VideoCellProxy) v.getVideoView();
								cellProxy.onScaleEnd(detector);
							}
						}
					}
				}
			}
		}

		private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Log.d(tag, "onDoubleTap ");
				if (layout != null && layout.isAnimating()) {
					VideoCellProxy cellProxy;
					List<BaseCellAdapter> contents = contentCells;
					if (contents != null && contents.size() > 0) {
						for (VideoCell v : contents) {
							if (v.getVideoView() instanceof VideoCellProxy) {
								cellProxy = (VideoCellProxy) v.getVideoView();
								cellProxy.onDoubleTap(e);
								// Same visibility rule as onScale, applied after the proxy handles
								// the double tap.
								if (!(cellProxy.getScale() == 1 && !slideViewHidden)) {
									contentContainer.setVisibility(GONE);
								} else {
									contentContainer.setVisibility(VISIBLE);
								}
							}
						}
					}
				}
				return false;
			}
			@Override
			public boolean onDown(MotionEvent e) {
				Log.d(tag, "onDown ");
				if (layout != null && layout.isAnimating()) {
					VideoCellProxy cellProxy;
					List<BaseCellAdapter> contents = contentCells;
					if (contents != null && contents.size() > 0) {
						for (VideoCell v : contents) {
							if (v.getVideoView() instanceof VideoCellProxy) {
								cellProxy = (VideoCellProxy) v.getVideoView();
								cellProxy.onDown(e);
							}
						}
					}
				}
				// Returning true claims the down event, which the gesture detector needs to
				// recognize the later scroll and fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				Log.d(tag, "onFling e1 =" + e1+ ", e2=" +e2+ ", velocityX=" + velocityX + ", velocityY =" + velocityY);
				VideoCellProxy cellProxy;
				List<BaseCellAdapter> contents = contentCells;
				if (contents != null && contents.size() > 0) {
					for (VideoCell v : contents) {
						if (v.getVideoView() instanceof VideoCellProxy) {
							cellProxy = (VideoCellProxy) v.getVideoView();
							float scale = cellProxy.getScale();
							Log.d(tag, "onFling scale =" + scale) ;
							if (scale != 1) {
								Log.d(tag, "onFling scale !=1 return false") ;
								return false;
							}

						}
					}
				}
				boolean result = false;
				try {
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					Log.d(tag, "e2.getX() = " + e2.getX() + ", e1.getX() = " + e1.getX() +",  diffX = " +diffX);
					Log.d(tag, "e2.getY()  = " + e2.getY() + ", e1.getY()  = " + e1.getY()+", diffY=" +diffY);
					// The larger axis wins, and both distance and speed must pass 100. diffX -150,
					// diffY 40 and velocityX -300 give a left swipe.
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
							if (diffX > 0) {
								onSwipeRight();
							} else {
								onSwipeLeft();
							}
							result = true;
						}
					} else {
						if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
							if (diffY > 0) {
								onSwipeDown();
							} else {
								onSwipeUp();
							}
							result = true;
						}
					}
				} catch (Exception exception) {
					Log.e("InMeetingView", "onFling: ", exception);
				}
				return result;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				Log.d(tag, "onScroll");
				if (layout != null && layout.isAnimating()) {
					VideoCellProxy cellProxy;
					List<BaseCellAdapter> contents = contentCells;
					if (contents != null && contents.size() > 0) {
						Log.d(tag, "onScroll contentCells.size() =" + contents.size());
						for (VideoCell v : contents) {
							if (v.getVideoView() instanceof VideoCellProxy) {
								cellProxy = (VideoCellProxy) v.getVideoView();
								cellProxy.onScroll(e1, e2, distanceX, distanceY);
							}
						}
					}
				}
				return false;
			}
		}

		
		/**
		 * Distance in pixels and speed in pixels per second that a fling must exceed to count as a
		 * swipe.
		 */
		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		public void onSwipeRight() {
			throw null;
		}

		public void onSwipeLeft() {
			throw null;
		}

		public void onSwipeUp() {
		}

		public void onSwipeDown() {
		}
	}
}
