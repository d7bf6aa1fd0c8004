package be.lorvonor.photo.menu;

import android.net.Uri;
import android.widget.ListAdapter;

import be.lorvonor.common.file.HandlerType;

import java.util.ArrayList;

/**
 * A browsable list of a location: folders, images or recent URIs. AdapterHelper caches adapters by
 * getType, so that value must not change over an adapter's life. Positions in openItem,
 * isDirectory and getUriAtPosition are list indexes, as in ListAdapter.
 */
public interface HierarchicalAdapter extends ListAdapter
{
   /**
    * Does this adapter contain images.
    * 
    * @return <code>true</code> if there are images.
    */
   boolean containsImages();

   /**
    * Select the item at a specified location.
    * 
    * @param position for the item
    */
   void openItem(int position);

   /**
    * The location where resources are located.
    * 
    * @return the type of this adapter;
    */
   HandlerType getType();

   /**
    * Is the given position a directory;
    * 
    * @param position to investigate
    * @return <code>true</code> if it is a directory.
    */
   boolean isDirectory(int position);

   /**
    * Does this adapter have a parent directory.
    * 
    * @return <code>true</code> if there is a reasonable parent to this.
    */
   boolean hasParent();

   /**
    * Get the current URI this adapter represents.
    * 
    * @return wrapping the current URI.
    */
   Uri getCurrentUri();

   /**
    * Get a label for the current URI.
    * 
    * @return the label.
    */
   String getCurrentText();

   /**
    * Does this adapter have selected items.
    * 
    * @return <code>true</code> if a selection is present.
    */
   boolean hasSelectedItems();

   /**
    * Get the URIs of all selected items.
    * 
    * @return all the selected elements.
    */
   ArrayList<Uri> getSelectedUris();

   /**
    * Get the uri at the specific position in this list.
    * 
    * @param position to get the uri for.
    * @return the URI at that position.
    */
   Uri getUriAtPosition(int position);
}
