package com.mobile.androidapprecharge;

import androidx.appcompat.app.AppCompatActivity;

// a screen that shows its title, the label that the manifest gives it
public class Notification extends AppCompatActivity {
}
