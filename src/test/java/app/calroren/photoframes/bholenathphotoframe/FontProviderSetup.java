/*
 * Lets downloadable-font requests succeed under Robolectric by faking the provider's host package
 * and its provider record. register takes the first certificate from the app's font-certificate
 * resources and installs a package signed with it. It then records a ProviderInfo for the fonts
 * authority that points at FontProviderStub, and creates that provider with the same info.
 */
package app.calroren.photoframes.bholenathphotoframe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import fontprovider.FontProviderStub;

/** Registers the downloadable-fonts stand-in (stubs/fontprovider) with Robolectric so that FontsContractCompat.requestFont delivers a Typeface. */
public final class FontProviderSetup {

    private FontProviderSetup() {
    }

    /** Installs package com.google.android.gms, signed with the app's font certificate, and its provider com.google.android.gms.fonts. */
    public static void register(Context context) {
        // R.array.com_google_android_gms_fonts_certs lists string-arrays of base64 certificates; FontsContractCompat matches any one of them
        Resources res = context.getResources();
        TypedArray certs = res.obtainTypedArray(R.array.com_google_android_gms_fonts_certs);
        // Takes only the first entry of the first set; if the array or that set is empty, this
        // throws.
        String cert = res.getStringArray(certs.getResourceId(0, 0))[0];
        // The TypedArray is recycled once the id is read and must not be used after this.
        certs.recycle();

        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "com.google.android.gms";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = app.packageName;
        pkg.applicationInfo = app;
        // Decodes the base64 text into the raw certificate bytes that the Signature wraps.
        pkg.signatures = new Signature[]{new Signature(Base64.decode(cert, Base64.DEFAULT))};
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.installPackage(pkg);

        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.fonts";
        provider.packageName = app.packageName;
        provider.name = FontProviderStub.class.getName();
        provider.exported = true;
        provider.applicationInfo = app;
        packageManager.addOrUpdateProvider(provider);
        // addOrUpdateProvider only records the provider for lookup; creating it with the same
        // ProviderInfo puts a live instance behind the authority.
        Robolectric.buildContentProvider(FontProviderStub.class).create(provider);
    }
}
