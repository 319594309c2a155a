/*
 * Receives the track info loaded for one item and shows it in dialog 2. It removes dialog 3 and
 * clears the load state, takes the title and description from the item and artist, album and year
 * from trackInfo, and blanks shoutcast. It then refreshes the info fields, sets showingTrackInfo
 * and cancels the loading notice just before the dialog is shown.
 */
package net.mivorio.dev522446.app498195;

final class MetadataLoadedCallback3 implements TrackInfoListener
{
    final Audio72359 activity;
    final AudioItem item;
    
    MetadataLoadedCallback3(final Audio72359 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
      this.activity.removeDialog(3);
        Audio72359.clearLoadState(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // A null trackInfo gives empty artist, album and year, so the dialog still opens with the
        // title and description.
        if (trackInfo != null) {
          this.activity.trackInfoArtist = trackInfo.getArtist();
          this.activity.trackInfoAlbum = trackInfo.getAlbum();
          this.activity.trackInfoYear = trackInfo.getYear();
        } else {
          this.activity.trackInfoArtist = "";
          this.activity.trackInfoAlbum = "";
          this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio72359.refreshInfoFields(this.activity);
        this.activity.showingTrackInfo = true;
        // The loading notice is cancelled only after every field has been filled in.
        Audio72359.cancelLoadingNotice(this.activity);
        this.activity.showDialog(2);
    }
}
