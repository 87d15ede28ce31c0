/*
 * Builds the settings screen from R.xml.preferences and then replaces the XML text with strings
 * held in MainActivity static fields: titles and summaries for categories and options, dialog
 * titles for text fields, and the shown entries and stored values for two lists. All the
 * relabelling sits in one try, so a key missing from the XML or a preference of another type stops
 * it at that point, and every preference after it keeps its XML text.
 */
package com.minevan.videoboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * Silences lint's API-level warnings for the whole class rather than checking versions at run
 * time.
 */
@SuppressLint("NewApi")
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: findPreference returns null until the hierarchy has been inflated from
        // the XML.
        addPreferencesFromResource(R.xml.preferences);
        // The empty catch lets the screen still open with whatever labels were set before a
        // failure.
        try{
            // The cast checks that the key is an EditTextPreference in the XML; any other type
            // throws and ends the relabelling here.
            Preference numberOfButtonsPreference = (EditTextPreference) findPreference("numberbuttons");
            // The title is also used as the summary here, and the line below copies it to the edit
            // dialog heading.
            numberOfButtonsPreference.setTitle(MainActivity.numberOfButtonsTitle);
            numberOfButtonsPreference.setSummary(MainActivity.numberOfButtonsTitle);
            ((EditTextPreference)numberOfButtonsPreference).setDialogTitle(numberOfButtonsPreference.getTitle());

            // The five category entries get a title and a legend as summary, except the import
            // folder, which gets a title only.
            Preference uiPreference = (Preference) findPreference("settingscategory_userinterface");
            uiPreference.setTitle(MainActivity.uiSettingsCategory);
            uiPreference.setSummary(MainActivity.uiSettingsLegend);
            Preference controlsPreference = (Preference) findPreference("settingscategory_controls");
            controlsPreference.setTitle(MainActivity.controlsSettingsCategory);
            controlsPreference.setSummary(MainActivity.controlsSettingsLegend);
            Preference dualPreference = (Preference) findPreference("settingscategory_dualdisplay");
            dualPreference.setTitle(MainActivity.dualDisplaySettingsCategory);
            dualPreference.setSummary(MainActivity.dualDisplaySettingsLegend);
            Preference multilayerPreference = (Preference) findPreference("settingscategory_multilayer");
            multilayerPreference.setTitle(MainActivity.multilayerSettingsCategory);
            multilayerPreference.setSummary(MainActivity.multilayerSettingsLegend);
            Preference importPreference = (Preference) findPreference("settingscategory_importfolder");
            importPreference.setTitle(MainActivity.importFolderCategory);

            // These option toggles are handled as plain Preference, so they get only a title and
            // summary, whatever their XML type.
            Preference customSize = (Preference) findPreference("usecustombuttonsize");
            customSize.setTitle(MainActivity.customButtonSizeLabel);
            customSize.setSummary(MainActivity.useCustomButtonSizeLegend);
            Preference additionalName = (Preference) findPreference("useadditionalname");
            additionalName.setTitle(MainActivity.additionalNameLabel);
            additionalName.setSummary(MainActivity.additionalNameLegend);
            Preference scrollZone = (Preference) findPreference("usescroll");
            scrollZone.setTitle(MainActivity.scrollZoneLabel);
            scrollZone.setSummary(MainActivity.scrollZoneLegend);
            Preference keyboardDate = (Preference) findPreference("keyboarddate");
            keyboardDate.setTitle(MainActivity.keyboardDateLabel);
            keyboardDate.setSummary(MainActivity.keyboardDateLegend);
            Preference extraMotions = (Preference) findPreference("useextramotions");
            extraMotions.setTitle(MainActivity.doubleTapZoomLabel);
            extraMotions.setSummary(MainActivity.doubleTapZoomLegend);
            Preference extraMotionsLong = (Preference) findPreference("useextramotionslong");
            extraMotionsLong.setTitle(MainActivity.longPressZoomLabel);
            extraMotionsLong.setSummary(MainActivity.longPressZoomLegend);

            // Each text field gets its dialog title copied from its new title, so the popup
            // heading matches the list label.
            Preference buttonSize = (EditTextPreference) findPreference("buttonsize");
            buttonSize.setTitle(MainActivity.customButtonSizeTitle);
            buttonSize.setSummary(MainActivity.customButtonSizeLegend);
            ((EditTextPreference)buttonSize).setDialogTitle(buttonSize.getTitle());
            Preference widthtoheight = (EditTextPreference) findPreference("width2heightratio");
            widthtoheight.setTitle(MainActivity.widthHeightRatioTitle);
            widthtoheight.setSummary(MainActivity.widthHeightRatioLegend);
            ((EditTextPreference)widthtoheight).setDialogTitle(widthtoheight.getTitle());
            Preference buttondistance = (EditTextPreference) findPreference("distancesize");
            buttondistance.setTitle(MainActivity.distanceSizeTitle);
            buttondistance.setSummary(MainActivity.distanceSizeLegend);
            ((EditTextPreference)buttondistance).setDialogTitle(buttondistance.getTitle());
            Preference buttonfontsize = (EditTextPreference) findPreference("buttonfontsize");
            buttonfontsize.setTitle(MainActivity.buttonFontSizeTitle);
            buttonfontsize.setSummary(MainActivity.buttonFontSizeLegend);
            ((EditTextPreference)buttonfontsize).setDialogTitle(buttonfontsize.getTitle());
            Preference scrollzonesize = (EditTextPreference) findPreference("scrollzonesize");
            scrollzonesize.setTitle(MainActivity.scrollZoneSizeTitle);
            scrollzonesize.setSummary(MainActivity.scrollZoneSizeLegend);
            ((EditTextPreference)scrollzonesize).setDialogTitle(scrollzonesize.getTitle());

            // Edit field for the frame value; its text comes from the frame period strings.
            Preference frameValue = (EditTextPreference) findPreference("framevalue");
            frameValue.setTitle(MainActivity.framePeriodTitle);
            frameValue.setSummary(MainActivity.framePeriodLegend);
            ((EditTextPreference)frameValue).setDialogTitle(frameValue.getTitle());
            // Entries are the labels shown and entry values are what gets saved; the two arrays
            // are matched by index, so entry i stores value i.
            Preference fullScreenMode = (ListPreference) findPreference("fullscreenmode");
            fullScreenMode.setTitle(MainActivity.fullScreenModeTitle);
            fullScreenMode.setSummary(MainActivity.fullScreenModeLegend);
            ((ListPreference)fullScreenMode).setEntries(MainActivity.fullscreenEntries);
            ((ListPreference)fullScreenMode).setEntryValues(MainActivity.fullscreenValues);

            // The four show-control toggles, the semitone option and the reset option only get a
            // title and summary.
            Preference volumePreference = (Preference) findPreference("showvolumecontrol");
            volumePreference.setTitle(MainActivity.showVolumeTitle);
            volumePreference.setSummary(MainActivity.showVolumeLegend);
            // No cast is needed, as findPreference already returns Preference.
            Preference pitchPreference = findPreference("showpitchcontrol");
            pitchPreference.setTitle(MainActivity.showPitchTitle);
            pitchPreference.setSummary(MainActivity.showPitchLegend);
            Preference speedPreference = findPreference("showspeedcontrol");
            speedPreference.setTitle(MainActivity.showSpeedTitle);
            speedPreference.setSummary(MainActivity.showSpeedLegend);
            Preference balancePreference = findPreference("showbalancecontrol");
            balancePreference.setTitle(MainActivity.showBalanceTitle);
            balancePreference.setSummary(MainActivity.showBalanceLegend);
            Preference semitonesPitchPreference = findPreference("semitonespitch");
            semitonesPitchPreference.setTitle(MainActivity.pitchSemitonesTitle);
            semitonesPitchPreference.setSummary(MainActivity.pitchSemitonesLegend);
            Preference reset = (Preference) findPreference("resetcontrolsonbuttonchange");
            reset.setTitle(MainActivity.resetControlsTitle);
            reset.setSummary(MainActivity.resetControlsLegend);
            // Edit fields for the largest pitch and speed values, with dialog titles copied from
            // their titles.
            Preference maxPitch = (EditTextPreference) findPreference("maxpitch");
            maxPitch.setTitle(MainActivity.maxPitchTitle);
            maxPitch.setSummary(MainActivity.maxPitchLegend);
            ((EditTextPreference)maxPitch).setDialogTitle(maxPitch.getTitle());
            Preference maxSpeed = (EditTextPreference) findPreference("maxspeed");
            maxSpeed.setTitle(MainActivity.maxSpeedTitle);
            maxSpeed.setSummary(MainActivity.maxSpeedLegend);
            ((EditTextPreference)maxSpeed).setDialogTitle(maxSpeed.getTitle());
            // Edit field for the embedded scale used on the second display.
            Preference embeddedScale = (EditTextPreference) findPreference("seconddisplaycustomscale");
            embeddedScale.setTitle(MainActivity.embeddedScaleTitle);
            embeddedScale.setSummary(MainActivity.embeddedScaleLegend);
            ((EditTextPreference)embeddedScale).setDialogTitle(embeddedScale.getTitle());
            // secondDisplayEntries and secondDisplayValues must stay parallel, as for
            // the full screen list above.
            Preference secondDisplaySize = (ListPreference) findPreference("seconddisplaysize");
            // A list like the full screen one; its labels and stored values come from
            // MainActivity.
            secondDisplaySize.setTitle(MainActivity.secondDisplaySizeTitle);
            secondDisplaySize.setSummary(MainActivity.secondDisplaySizeLegend);
            ((ListPreference)secondDisplaySize).setEntries(MainActivity.secondDisplayEntries);
            ((ListPreference)secondDisplaySize).setEntryValues(MainActivity.secondDisplayValues);

            // The remaining options, up to the end of the try, get a title and summary only.
            Preference multilayerPreferenceimage = (Preference) findPreference("continueplayingonimage");
            multilayerPreferenceimage.setTitle(MainActivity.enableMultilayerTitle);
            multilayerPreferenceimage.setSummary(MainActivity.enableMultilayerLegend);
            Preference rememberPositionPreference = (Preference) findPreference("rememberpictureposition");
            rememberPositionPreference.setTitle(MainActivity.rememberPicturePositionTitle);
            rememberPositionPreference.setSummary(MainActivity.rememberPicturePositionLegend);
            Preference rememberPositionFullscreenPreference = (Preference) findPreference("rememberpicturepositionfullscreen");
            rememberPositionFullscreenPreference.setTitle(MainActivity.rememberPicturePositionFullscreenTitle);
            rememberPositionFullscreenPreference.setSummary(MainActivity.rememberPositionFullscreenLegend);
            Preference autoresume = (Preference) findPreference("playsoundsinbackground");
            autoresume.setTitle(MainActivity.autoResumeTitle);
            autoresume.setSummary(MainActivity.autoResumeLegend);
            Preference keepinbackground = (Preference) findPreference("keepinbackground");
            keepinbackground.setTitle(MainActivity.keepInBackgroundTitle);
            keepinbackground.setSummary(MainActivity.keepInBackgroundLegend);
            // Cast to ListPreference, but its entries and values stay as defined in the XML.
            Preference importbuttontype = (ListPreference) findPreference("importfolderdefaultbuttontype");
            importbuttontype.setTitle(MainActivity.defaultButtonTypeTitle);
            importbuttontype.setSummary(MainActivity.defaultButtonTypeLegend);
            Preference multilayerPreferenceVideo = (Preference) findPreference("multilayervideo");
            multilayerPreferenceVideo.setTitle(MainActivity.multilayerVideoTitle);
            multilayerPreferenceVideo.setSummary(MainActivity.multilayerVideoLegend);
            Preference multilayerPreferenceGif = (Preference) findPreference("multilayergif");
            multilayerPreferenceGif.setTitle(MainActivity.multilayerGifTitle);
            multilayerPreferenceGif.setSummary(MainActivity.multilayerGifTitle);
        }
        catch (Exception e){}
    }
}
