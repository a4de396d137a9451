package com.galvafen.booster.huawei.ui

import databinding.ActivityModifyPasswordBinding
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.zx.accel.sg2.ui.AbsPasswordActivity

class  ModifyPasswordActivity : AbsPasswordActivity() {

    override val buildId: String = "17"


    override val channel: String = "258"


    /**
     * Read through a getter, so the base class gets the field's current text on every access.
     */
    override val oldPassword: String
        get() = binding.etPassOld.text.toString()


    override val newPasswordInput: EditText
        get() = binding.etPass1


    override val confirmPasswordInput: EditText
        get() = binding.etPass2

    private lateinit var binding: ActivityModifyPasswordBinding

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The change is submitted only when checkPasswordInput() passes. The keyboard is hidden before
     * the request starts.
     */
    private fun onModifyClick(view: View) {
        if (isLoggedIn()) {

        } else if (checkPasswordInput()) {
            hideKeyboard(binding.tvModify)
            submitPasswordChange()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityModifyPasswordBinding.inflate(layoutInflater)
        val root: View = binding.root
        setContentView(root)
        bindListeners()
    }

    private fun bindListeners() {
        binding.tvModify.setOnClickListener { onModifyClick(it) }
        binding.ivBack.setOnClickListener { onBackClick(it) }
    }

    /**
     * Uses the target view's window token. Flags 0 means no extra hide options.
     */
    fun hideKeyboard(target: View) {
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(target.windowToken, 0)
    }
}
