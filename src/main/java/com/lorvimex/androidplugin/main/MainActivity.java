/*
 * Activity that builds one instance of each device feature controller in onCreate, hands every
 * Button under the uiHolder view to a single click handler, and maps each button id to a
 * controller call. Lifecycle callbacks start app indexing in onStart and stop it in onPause and
 * onStop, and onStop also releases the flashlight and the recorder. The activity is itself the
 * SpeechRecognizer's listener, so the state changes and results of startSpeechRecognition come
 * back through the RecognitionListener methods below as toasts and log lines. On create it also
 * checks whether the launch intent came from a notification tap.
 */
package com.lorvimex.androidplugin.main;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvimex.androidplugin.R;
import com.lorvimex.androidplugin.alarm.AlarmController;
import com.lorvimex.androidplugin.appindexing.AppIndexingController;
import com.lorvimex.androidplugin.audiorecorder.MicRecorder;
import com.lorvimex.androidplugin.camera.CameraController;
import com.lorvimex.androidplugin.deviceinfo.DeviceInfoController;
import com.lorvimex.androidplugin.flashlight.Flashlight;
import com.lorvimex.androidplugin.image.ImageController;
import com.lorvimex.androidplugin.notification.NotificationController;
import com.lorvimex.androidplugin.shareintent.ShareIntentController;
import com.lorvimex.androidplugin.speech.SpeechController;
import com.lorvimex.androidplugin.speech.TextToSpeechController;
import com.lorvimex.androidplugin.utils.IFinishCheckInternet;
import com.lorvimex.androidplugin.utils.Utils;
import com.lorvimex.androidplugin.vibrator.VibratorController;
import com.lorvimex.androidplugin.videoplayer.VideoPlayerController;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener, IFinishCheckInternet, RecognitionListener{

	private static final String TAG = "MainActivity";
	
	// controller	
	private Utils utils;
	private MicRecorder audioRecorder;
	private Flashlight flashlight;
	private AlarmController alarmController;
	private NotificationController notificationController;
	private ShareIntentController shareIntentController;	
	private DeviceInfoController deviceInfoController;
	private AppIndexingController appIndexingController;
	private VibratorController vibratorController;
	private VideoPlayerController videoPlayerController;
	private SpeechController speechController;  	
	private SpeechRecognizer speechRecognizer;
	private TextToSpeechController textToSpeechController;
	private CameraController cameraController;
	private ImageController imageController;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The shared Utils instance backs showRatePopup and the immersive-mode toggle, and it
		// holds the current state of that toggle in isImmersiveMode.
		utils = new Utils(this);
		
		// set layout
		setContentView(R.layout.activity_main); 
		
		
		// init modules
		flashlight = new Flashlight(this);
		audioRecorder = new MicRecorder(this);
		// The recorder is set up once here with a folder path, a file name and a flag; the start,
		// stop, play and release calls in onClick and onStop all act on this setup.
		audioRecorder.initAudioRecorder("androidplugin/audiomo/", "testko", false);
		
		shareIntentController = new ShareIntentController(this);
		notificationController = new NotificationController(this);
		
	
		appIndexingController = new AppIndexingController(this);
		vibratorController = new VibratorController(this);
		videoPlayerController = new VideoPlayerController(this);
		
		speechController = new SpeechController(this);
		// The recognizer is created from the application context and this activity is registered
		// as its listener, so every callback of a startSpeechRecognition session lands in the
		// RecognitionListener overrides of this class.
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
		speechRecognizer.setRecognitionListener(this);
		textToSpeechController = new TextToSpeechController(this);
		
		
		// handle camera intent
		cameraController = new CameraController();
		// Camera and image controllers are added as fragments under fixed tags so they share this
		// activity's lifecycle; each commit is only scheduled, so the fragments are not yet
		// attached when onCreate returns.
		FragmentManager fm = getFragmentManager();
		fm.beginTransaction().add(cameraController, "cameraController").commit();
		
		// set image controller
		imageController = new ImageController();
		fm.beginTransaction().add(imageController, "imageController").commit();
		
		
		// device info update
		deviceInfoController = new DeviceInfoController(this);
		deviceInfoController.init();
		
		
		// check notification open message
		int msg =  notificationController.GetExtra();
		
		// GetExtra returns 1 when the activity was started from a notification tap, whose intent
		// carries isOpenByNotification = 1, and 0 for a normal launch with no extras.
		if (msg == 1){			
			System.out.println("[MainActivity] check message: "+ msg);		
		}
		else{
			System.out.println("[MainActivity] no extra message!");
		}
		
		
		// Every Button anywhere under uiHolder gets this activity as its click listener, so a new
		// button in that layout only needs a matching case in onClick; a button without a case
		// falls to the empty default.
		for (View v: Utils.getAllChildrenOfView(findViewById(R.id.uiHolder))){
			if (v instanceof Button){
				System.out.println("detect button!");
				((Button) v).setOnClickListener(this);
			}
		}
		System.out.println("onCreate Main!");
	}
	
	// handle button on click
	@Override
	public void onClick(View v) {
		
		System.out.println("check click "+ v.getId());
		
		switch (v.getId()){
			case (R.id.notificationButton): 
				// The advertising-id lookup runs on a new thread rather than on the UI thread that
				// delivers this click.
				LooperThread looperThread = new LooperThread();
				looperThread.start();
				break;
			case (R.id.vibratorButton):
				vibratePattern();
				break;
			case (R.id.flashlightButton):
				flashLightOnOff();
				break;
			case (R.id.intentButton):
				// By this mapping, the intent button runs the SIM check and the rate button reads
				// the telephony device id.
				deviceInfoController.checkSim();
				break;
			case (R.id.showRateButton):
				deviceInfoController.getTelephonyDeviceId();
				break;
			case (R.id.immersiveButton):
				immersiveMode();
				break;
			case (R.id.startRecordButton): 
				// start record
				audioRecorder.startAudioRecord();
				break;
			case (R.id.stopRecordButton): 
				// stop record
				audioRecorder.stopAudioRecord();
				audioRecorder.loadSoundPool();
				break;
			case (R.id.playAudioButton): 
				audioRecorder.playAudioRecord(1.5f);
				break;
			case (R.id.stopAudioButton): 
				audioRecorder.stopAudioRecordPlay();
				break;
			case (R.id.playVideoButton): 
				playVideo();
				break;				
			default:				
		}		
	}
 
	private void ShareIntent(){
		
		// Builds the path <external storage>/DCIM/test/coin.png and shares that image with a fixed
		// subject and text through shareImage.
		File rootsd = Environment.getExternalStorageDirectory(); 
		File dcim = new File(rootsd.getAbsolutePath() + "/DCIM");
		String imagePath = dcim.toString()+ "/test/coin.png";
		Log.d("Main", "ShareIntent imagePath " + imagePath);
		System.out.println(" imagePath "+ imagePath);
		shareImage("MyImage", "very smile", imagePath);
		
	}

	private void showRatePopup(){
		
		utils.showRatePopup("rate me", "rate us please!", "com.prettypet.google.prettycalc");
	}
	
	private void flashLightOnOff(){
		flashlight.onOffFlashLight();
	}
	
	private void vibrate(){
		
		// Toggle on the controller's isVibrating flag: a call while the flag is set stops the
		// vibration, and otherwise starts vibrate(400).
		if (vibratorController.isVibrating){
			vibratorController.stopVibrate();
		}
		else{
			vibratorController.vibrate(400);
		}	
	}
	
	private void vibratePattern(){
		
		// Toggles the same way as vibrate, but starts the three-value pattern {0, 100, 1000}
		// instead of a single duration.
		if (vibratorController.isVibrating){
			vibratorController.stopVibrate();
		}
		else{
			long pattern[] = {0, 100, 1000};
			vibratorController.vibratePattern(pattern);
		}
	}

	private void immersiveMode(){
		
		// Toggles on utils.isImmersiveMode: it hides the system bars through immerseMode when the
		// flag is not set, and otherwise shows the system UI again.
		if (!utils.isImmersiveMode){
			utils.immerseMode(500);
		}
		else{
			utils.showSystemUI();
		}
		
	}
	
	private void playVideo(){
		videoPlayerController.startVideoPlayerIntent("kitkat");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Indexing is configured and started on every onStart; a pause followed directly by
		// onResume does not pass through here, because onResume only calls super.
		appIndexingController.init("Hoppy Island", "android-app://com.lorvimex.androidplugin/play.google.com/store/apps/details?id=com.lorvimex.androidplugin", "http://www.sample-studio.example/");
		appIndexingController.startIndex();		
	}

	@Override
	protected void onStop() {
		
		// stopIndex runs before super.onStop; onPause has already called it, so a normal
		// pause-then-stop sequence stops indexing twice.
		appIndexingController.stopIndex();
		super.onStop();
		// The flashlight is switched off before its camera is stopped, then the recorder's audio
		// is released; onStart does not set any of these up again.
		flashlight.setFlashlightOff();
		flashlight.stopCamera();
		audioRecorder.releaseAudio();
	}

	@Override
	protected void onPause() {
		appIndexingController.stopIndex();
		super.onPause();	
	}

	@Override
	protected void onResume() {
		super.onResume();
	} 
		
	public void shareURL(String subject, String subjectContent, String url){
		
		shareIntentController.shareURL(subject, subjectContent, url);
		
	}
	
	public void shareImage(String subject, String subjectContent, String path){
		
		shareIntentController.shareImage(subject, subjectContent, path);
	}

	
	public void ShowNotification(){
		
		Notification testNotification = notificationController.notificationSimple("notification title",
				"notification message", 
				"notification ticker message", 
				true,
				true);
		
		// Schedules the built notification 2000 ms ahead with the debug flag set to 1.
		notificationController.scheduleNotification(testNotification, 2000, 1);
	}
	
	
	/**
	 * Looper.prepare gives the new thread a Looper, which the no-argument Handler constructor
	 * requires; the thread then fetches the advertising id on itself and quits that Looper.
	 */
	class LooperThread extends Thread {

		public void run() {
			
		      Looper.prepare();
		      deviceInfoController.getAdvertisingId();

		      mHandler = new Handler() {
		          public void handleMessage(Message msg) {
		          }
		      };

		      Looper.myLooper().quit();
		  }
		
		public Handler mHandler;
	}
	
	class Task implements Runnable {

		  public void run() {
		    deviceInfoController.getAdvertisingId();
		  }
		
		}
	
	@Override
	public void checkInternetComplete(boolean isInternet) {
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		// Passes the outgoing state bundle to the video controller; the platform hands the same
		// saved contents back through onRestoreInstanceState, where they go to resume.
		videoPlayerController.pause(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);	
		videoPlayerController.resume(savedInstanceState);
	}
	
	void showToastMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Uses the recognizer created in onCreate rather than an activity result, so output arrives in
	 * onResults; maxResult caps the number of candidate texts, and the calling package is set to
	 * this class's package name.
	 */
	public void startSpeechRecognition(int maxResult){
		
		Intent speechRecognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
		this.getClass().getPackage().getName());
		speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something!");
		speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
		RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		
		speechRecognitionIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResult);
		
		speechRecognizer.startListening(speechRecognitionIntent);
		showToastMessage("[speech recognition]: " + "startListening");		
		Log.d("[speech recognition]", "startListening");
		 
	}
	
	@Override
	
	public void onReadyForSpeech(Bundle params) {
		showToastMessage("[speech recognition]: " + "onReadyForSpeech");
		Log.d("[speech recognition]", "onReadyForSpeech");			
	}

	@Override
	public void onBeginningOfSpeech() {
		showToastMessage("[speech recognition]: " + "onBeginningOfSpeech");
		Log.d("[speech recognition]", "onBeginningOfSpeech");	
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
		
		showToastMessage("[speech recognition]: " + "onBufferReceived");
		Log.d("[speech recognition]", "onBufferReceived");	
	}

	@Override
	public void onEndOfSpeech() {
		showToastMessage("[speech recognition]: " + "onEndOfSpeech");
		Log.d("[speech recognition]", "onEndOfSpeech");	
	}

	@Override
	public void onError(int error) {
		showToastMessage("[speech recognition]: " + "onError");
		Log.d("[speech recognition]", "onError");	
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> resultsArray = results
		.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		
		// Only the first candidate, which the recognizer ranks highest, is shown in a toast; the
		// full list goes to the log.
		if (!resultsArray.isEmpty()){
			showToastMessage("[speech recognition got text]: " + resultsArray.get(0));
			Log.d("[speech recognition]", "onResults: " + resultsArray);
		}
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		showToastMessage("[speech recognition]: " + "onPartialResults");
		Log.d("[speech recognition]", "onPartialResults");	
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		showToastMessage("[speech recognition]: " + "onEvent");
		Log.d("[speech recognition]", "onEvent");	
	}
	
}
