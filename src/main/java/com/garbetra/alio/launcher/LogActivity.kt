package com.garbetra.alio.launcher

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.garbetra.alio.launcher.databinding.ActivityLogBinding

/** Shows what [LauncherLog] recorded, with refresh, copy and clear. */
class LogActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.refreshLogButton.setOnClickListener { showLog() }
        binding.copyLogButton.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.log_title), LauncherLog.read()))
            Toast.makeText(this, R.string.log_copied, Toast.LENGTH_SHORT).show()
        }
        binding.clearLogButton.setOnClickListener {
            LauncherLog.clear()
            showLog()
        }
        showLog()
    }

    private fun showLog() {
        val log = LauncherLog.read()
        binding.logText.text = log.ifEmpty { getString(R.string.log_empty) }
        binding.logMetaText.text = getString(R.string.log_meta, log.lines().count { it.isNotEmpty() }, log.toByteArray().size)
        binding.logScrollView.post { binding.logScrollView.fullScroll(View.FOCUS_DOWN) }
    }
}
