/*
 * Records 16 kHz 16-bit microphone audio on a background thread into a PCM file in the cache dir,
 * then sends that file for speech recognition once recording ends. start() empties the buffer,
 * sets the volatile recording flag, starts a thread running recordLoop and opens a 59-second
 * countdown dialog. stop() clears the flag, stops the AudioRecord, joins the thread and uploads
 * the file, reporting the result through a RecordCallback. Both the countdown's cancel button and
 * the countdown's finish call stop(). The AudioRecord is built once in the constructor and reused
 * for every recording until release() frees it.
 */
package com.jalrevio.erp.utils

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.os.Process
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.AsrResult
import com.jalrevio.erp.entity.ObjectDataBase
import com.lzy.okgo.model.Response
import java.io.File
import java.io.FileOutputStream

/**
 * 录音并将录音的PCM文件提交识别
 * */
class AudioRecorder(context: Context) {

    var context: Context? = context
        private set

    private var audioRecord: AudioRecord? = null
    /**
     * start, stop and release write this on the caller's thread while the recording thread's loop
     * reads it, so each change must be visible across threads.
     */
    @Volatile
    private var recording = false
    /**
     * Minimum buffer size in bytes for 16 kHz 16-bit mono; each read asks for this many bytes, and
     * the AudioRecord itself gets twice as much.
     */
    private var bufferSize = 0
    private var recordThread: Thread? = null

    private var callback: RecordCallback? = null

    fun setCallback(callback: RecordCallback?) {
        this.callback = callback
    }

    /**
     * Called when a recording starts; a [Callback] listens here.
     */
    private var startListener: (() -> Unit)? = null

    /**
     * Listens with a [Callback], which gets the recognised text when the recording stops.
     */
    fun setCallback(callback: Callback) {
        // Replaces any earlier start listener; start() fires it after launching the record thread.
        startListener = callback::onStart
        // The adapter passes the recognised content to onStop and errors to onError, and ignores
        // onRecordStopped.
        setCallback(object : RecordCallback {
            override fun onRecordStopped() {
            }

            override fun onSuccess(result: AsrResult) = callback.onStop(result.content)

            override fun onError(message: String?) = callback.onError(message)
        })
    }

    init {
        initRecorder()
    }


    private fun initRecorder() {
        // 根据采样率，采样精度，单双声道来得到最小buffer的大小，单位字节
        // 采样率16000，单声道，PCM 16位编码
        bufferSize = AudioRecord.getMinBufferSize(
            16000, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        ).toInt()
        //音频输入源为麦克风
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_DEFAULT,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2
        )
    }


    /**
     * Holds a copy of every successful read in the current recording; start() empties it.
     */
    private var pcmData = byteArrayOf()

    //音频录制线程
    private val recordRunnable = Runnable { recordLoop() }

    private fun recordLoop() {
        //设置为紧急音频的线程优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        //创建PCM文件

        val tempFile = File(context?.cacheDir?.absolutePath + "/temp.pcm")
        // Deletion is only scheduled for process exit; the stream below truncates the same path
        // each time, so every recording overwrites the previous file.
        tempFile.deleteOnExit()
        tempFile.createNewFile()

        Log.d("Test", "tempFile = ${tempFile.absolutePath}")

        val dos = FileOutputStream(tempFile.absoluteFile)

        try {

            // Returning here still runs the finally block, which closes the stream.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                return
            }

            audioRecord?.startRecording()

            //S1:创建一个存放原声数据的buffer
            val audioData = ByteArray(bufferSize)
            while (recording) {
                if (audioRecord != null) {
                    // S2：获取buffer长度的原生音频数据并存放到audioData对象
                    val readSize = audioRecord!!.read(audioData, 0, bufferSize)

                    //操作或参数无效时跳过本次读取
                    if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize == AudioRecord.ERROR_BAD_VALUE) {
                        // These two codes make the loop read again for as long as recording stays
                        // true.
                        continue
                    }

                    //读取出错或没有读到数据则退出录音过程
                    if (readSize == AudioRecord.ERROR || readSize == 0) {
                        // An ERROR code or zero bytes ends the loop even before stop() is called;
                        // the file keeps whatever was already written.
                        break
                    }

                    //保存原生数据到创建的PCM文件
                    dos.write(audioData, 0, readSize)
                    pcmData += audioData.copyOf(readSize)
                }
            }
        } catch (e: Exception) {
            Log.e("Test", "出错了", e)
        } finally {
            dos.close()
        }

    }

    /**
     * 显示录音时间的倒计时对话框
     * */
    fun showCountdownDialog() {
        val counterDialog = LayoutInflater
            .from(context)
            .inflate(R.layout.layout_record_tracker, null, false)

        // 获取视图内视图
        val cancelTrackerBtn = counterDialog.findViewById<Button>(R.id.tracker_btn)
        val recordTimeCounter = counterDialog.findViewById<TextView>(R.id.record_timer)

        val builder = AlertDialog.Builder(context!!, R.style.BottomDialog)
        // The dialog is not cancelable, so only the cancel button or the timer's finish closes it.
        builder.setView(counterDialog).setCancelable(false)

        val dialog = builder.create()
        dialog.show()

        // 设置倒计时的定时器
        val timer = RecordCountdownTimer(
            millisInFuture = 59 * 1000L,
            dialog, recordTimeCounter, this
        )
        timer.start()

        //取消倒计时
        cancelTrackerBtn.setOnClickListener {
            timer.cancel()
            dialog.dismiss()
            stop()
        }
    }


    /**
     * 开始录音
     */
    fun start() {
        // A second start() during a recording does nothing, so only one record thread and one
        // dialog exist at a time.
        if (recording) {
            return
        }
        pcmData = byteArrayOf()
        recording = true
        if (recordThread == null) {
            recordThread = Thread(recordRunnable)
        }
        recordThread!!.start()
        startListener?.invoke()

        // 显示录音时间倒计时
        showCountdownDialog()

    }


    /**
     * 结束录音
     */
    fun stop() {
        recording = false
        val thread = recordThread
        recordThread = null

        // The recorder is stopped before the join so the loop can finish its current read and see
        // the cleared flag; join then waits until the stream is closed, so the uploaded file is
        // complete.
        audioRecord?.stop()
        thread?.join()

        callback?.onRecordStopped()
        //提交识别
        val tempFile = File(context?.cacheDir?.absolutePath + "/temp.pcm")
        Log.d("Test", "tempFile = ${tempFile.length()}")
        // The upload is asynchronous; a response with null data is reported as an error carrying
        // the body's message.
        if (tempFile.exists()){
            ApiRequest.recognizeSpeech(context,tempFile, object : JsonCallback<ObjectDataBase<AsrResult>>() {
                override fun onError(response: Response<ObjectDataBase<AsrResult>>?) {
                    super.onError(response)
                    callback?.onError("请求失败！")
                }

                override fun onSuccess(response: Response<ObjectDataBase<AsrResult>>?) {
                    val data = response?.body()?.data
                    if (data != null) {
                        callback?.onSuccess(data)
                    } else {
                        callback?.onError(response?.body()?.message)
                    }
                }
            })
        }

    }

    /**
     * Ends a recording without submitting it and frees the microphone, for an owner that goes away;
     * the recorder is not used again.
     */
    fun release() {
        // Listeners are cleared first so no later callback reaches the departing owner; unlike
        // stop(), nothing is uploaded.
        callback = null
        startListener = null
        recording = false
        recordThread?.join()
        recordThread = null
        audioRecord?.release()
        audioRecord = null
    }

    interface Callback {
        fun onStart()
        fun onStop(outPut: String?)
        fun onError(errorMessage: String?)
    }

    //录音回调接口
    interface RecordCallback {
        fun onRecordStopped()

        fun onSuccess(result: AsrResult)
        fun onError(message: String?)
    }

    /**
     * 录音时间计时器
     * */
    class RecordCountdownTimer(
        millisInFuture: Long,
        private val dialog: AlertDialog,
        private val countdownView: TextView,
        private val recorder: AudioRecorder
    ) : CountDownTimer(millisInFuture, 1000) {
        //倒计时剩余秒数
        private var remaining = 59

        /**
         * Runs once per second; remaining starts at 59 and is decremented before it is shown, so
         * the first tick displays 58.
         */
        override fun onTick(millisUntilFinished: Long) {
            remaining--
            countdownView.text = remaining.toString()
        }

        /**
         * After 59 seconds this stops and submits the recording and closes the dialog, the same as
         * pressing cancel.
         */
        override fun onFinish() {
            Log.d("Test", "onFinish")
            cancel()
            recorder.stop()
            dialog.dismiss()
        }
    }


}
