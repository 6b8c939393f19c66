/*
 * Hub update menu: a screen with two buttons, each starting one update activity (firmware or
 * Python script), and an up arrow that closes this screen. The base context is passed through
 * LocaleUtil before anything else, so the screen works with the context that helper returns.
 */
package com.veldatia.ezdx.ezdx.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.support.view.FirmwareUpdateActivity;
import com.veldatia.ezdx.ezdx.support.view.PyUpdateActivity;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

/**
 * Hub update entry of the settings (card "update", opened only while a hub is connected). It
 * leads to the two update screens of the support area: firmware and Python script.
 */
public class UpdateActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate after setContentView; each gets a listener that only starts its update
     * screen.
     */
    Button btnUpdateFirmware;
    Button btnUpdatePython;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the layout and title strings below are resolved against the
        // wrapped context.
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_hub);
        // The action bar can be null under a theme without one; then the title and up arrow are
        // skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.screens_update_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        btnUpdateFirmware = findViewById(R.id.btn_update_firmware);
        btnUpdatePython = findViewById(R.id.btn_update_python);
        btnUpdateFirmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UpdateActivity.this, FirmwareUpdateActivity.class));
            }
        });
        btnUpdatePython.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UpdateActivity.this, PyUpdateActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity and returns to whatever started it, instead of building a
        // parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
