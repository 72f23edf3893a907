/*
 * Builds the scrolling profile page for one trainer, held in the static ExploreActivity.trainer
 * field. The constructor fills the activity's header views (cover, logo, name, like and follow
 * counters) and builds an ordered list of section names, dropping each section whose data is
 * empty. Every list entry is its own view type, so onCreateViewHolder and onBindViewHolder both
 * look up the section name at that index and pick the matching nested holder. The holders read
 * ExploreActivity.trainer when bound, and on clicks they open other activities, dialogs or
 * external intents. ExploreActivity.trainer and the static header views must be set before this
 * adapter is constructed.
 */
package dorledor.apptive.jo.Explore.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.SupportMapFragment;

import dorledor.apptive.jo.Explore.Activities.ExploreActivity;
import dorledor.apptive.jo.Explore.Activities.ProviderVeneals;
import dorledor.apptive.jo.Explore.Activities.ReviewsActivity;
import dorledor.apptive.jo.Explore.Dialogs.RatingDialog;
import dorledor.apptive.jo.Explore.Dialogs.ReviewDialog;
import dorledor.apptive.jo.Objects.Contacts;
import dorledor.apptive.jo.Objects.Link;
import dorledor.apptive.jo.Objects.Review;
import dorledor.apptive.jo.Objects.TrainerRating;
import dorledor.apptive.jo.Objects.User;
import dorledor.apptive.jo.Profile.Activities.ProfileActivity;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Activities.MediaActivity;
import dorledor.apptive.jo.Utilities.Activities.MembersActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotoActivity;
import dorledor.apptive.jo.Utilities.Activities.PhotosHolderActivity;
import dorledor.apptive.jo.Utilities.Data.Firebase;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TrainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Passed as the "type" argument to RatingDialog and ReviewDialog, so those dialogs act on a
	 * trainer rather than a place.
	 */
	final String type = "trainer";
	/**
	 * Signed-in user from Utility.getUser. Its id is looked up as a key in the trainer's likes,
	 * followers, ratings and reviews maps to choose the initial state of the matching buttons.
	 */
	User user;
	/**
	 * Section names in display order. An index in this list is both the adapter position and the
	 * view type, so adding, removing or reordering an entry changes what each position shows. The
	 * strings must match the literals compared in onCreateViewHolder and onBindViewHolder exactly.
	 */
	ArrayList<String> arrayList;
	Context context;
	/**
	 * Local like and follow state. Each starts from whether the user's id is a key in the
	 * trainer's map, is flipped on every non-guest click, and is then sent to Firebase. Nothing in
	 * this adapter reloads it afterwards.
	 */
	boolean isLiked = false , isFollowed = false;

	//constructor
	public TrainerAdapter( Context context )
	{
		this.context = context;
		this.user = Utility.getUser( context );
		arrayList = new ArrayList<>();
		// Fifteen names are added in page order. Footer is never removed below, so the list keeps
		// at least one entry even when every data check fails.
		arrayList.add( "About" );
		arrayList.add( "Photos" );
		arrayList.add( "Videos" );
		arrayList.add( "Features" );
		arrayList.add( "Feature Image 1" );
		arrayList.add( "Contacts" );
		arrayList.add( "Location" );
		arrayList.add( "Ratings" );
		arrayList.add( "Reviews" );
		arrayList.add( "Feature Image 2" );
		arrayList.add( "Time Table" );
		arrayList.add( "Places" );
		arrayList.add( "Deals" );
		arrayList.add( "Events" );
		arrayList.add( "Footer" );

		//remove empty sections
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getAbout() ) )
		{
			arrayList.remove( "About" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getPhotos() ) )
		{
			arrayList.remove( "Photos" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getVideos() ) )
		{
			arrayList.remove( "Videos" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getFeatures() ) )
		{
			arrayList.remove( "Features" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getFeatureImage1() ) )
		{
			arrayList.remove( "Feature Image 1" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getContacts() ) )
		{
			arrayList.remove( "Contacts" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getLocation() ) )
		{
			arrayList.remove( "Location" );
		}
		// Ratings and Reviews depend on the trainer's enable flag, not on whether any ratings or
		// reviews exist. An enabled trainer with none still gets both sections, which then show
		// their empty states.
		if( !ExploreActivity.trainer.getEnable() )
		{
			arrayList.remove( "Ratings" );
			arrayList.remove( "Reviews" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getFeatureImage2() ) )
		{
			arrayList.remove( "Feature Image 2" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getTimeTable() ) )
		{
			arrayList.remove( "Time Table" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getPlaces() ) )
		{
			arrayList.remove( "Places" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getDeals() ) )
		{
			arrayList.remove( "Deals" );
		}
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getEvents() ) )
		{
			arrayList.remove( "Events" );
		}

		//set views
		Glide.with( context ).load( ExploreActivity.trainer.getCover() ).dontAnimate().into( ExploreActivity.cover );
		Glide.with( context ).load( ExploreActivity.trainer.getLogo() ).dontAnimate().placeholder( R.drawable.placeholder_image ).into( ExploreActivity.logo );
		ExploreActivity.name.setText( ExploreActivity.trainer.getName() );
		ExploreActivity.name.setBackgroundResource( R.drawable.custom_dialog3 );
		// A null or empty likes map is replaced with an empty HashMap on the shared trainer
		// object. After this, the size() and keySet() calls here and in the click listeners below
		// need no null checks.
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getLikes() ) )
		{
			ExploreActivity.trainer.setLikes( new HashMap<>() );
		}
		// Appending "" turns the int count into text. For example, a map with three entries shows
		// "3".
		ExploreActivity.likes.setText( ExploreActivity.trainer.getLikes().size() + "" );
		// Likes are keyed by user id. A matching key switches the icon to the filled drawable and
		// marks this user as already liking.
		if( ExploreActivity.trainer.getLikes().keySet().contains( user.getId() ) )
		{
			ExploreActivity.like.setBackgroundResource( R.drawable.icon_like_blue_2 );
			isLiked = true;
		}
		ExploreActivity.likes.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The members list opens only when there is at least one like. The whole map goes
				// to MembersActivity as the "members" extra, with "likes" as its type.
				if( ExploreActivity.trainer.getLikes().size() > 0 )
				{
					Intent intent = new Intent( context , MembersActivity.class );
					intent.putExtra( "members" , ExploreActivity.trainer.getLikes() );
					intent.putExtra( "type" , "likes" );
					context.startActivity( intent );
				}
			}
		} );
		ExploreActivity.like.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Guests are stopped by Utility.checkIfGuest. For other users the flag is flipped
				// before the call, so Firebase receives the new state: true means like and false
				// means unlike. The icon and count text are not changed here.
				if( !Utility.checkIfGuest( context ) )
				{
					isLiked = !isLiked;
					Firebase.getInstance().like( isLiked );
				}
			}
		} );
		// Followers get the same handling as likes: a null map becomes an empty one, the count
		// text is its size, and a key equal to the user id marks the user as already following.
		if( Utility.isEmptyOrNull( ExploreActivity.trainer.getFollowers() ) )
		{
			ExploreActivity.trainer.setFollowers( new HashMap<>() );
		}
		ExploreActivity.followers.setText( ExploreActivity.trainer.getFollowers().size() + "" );
		if( ExploreActivity.trainer.getFollowers().keySet().contains( user.getId() ) )
		{
			ExploreActivity.follow.setBackgroundResource( R.drawable.icon_follow_red_2 );
			isFollowed = true;
		}
		ExploreActivity.followers.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Same rule as the likes counter: the list opens only when at least one follower
				// exists, and it is passed with "followers" as its type.
				if( ExploreActivity.trainer.getFollowers().size() > 0 )
				{
					Intent intent = new Intent( context , MembersActivity.class );
					intent.putExtra( "members" , ExploreActivity.trainer.getFollowers() );
					intent.putExtra( "type" , "followers" );
					context.startActivity( intent );
				}
			}
		} );
		ExploreActivity.follow.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// As with like, the follow flag is flipped first and the new state is passed to
				// Firebase, and guests cannot change it.
				if( !Utility.checkIfGuest( context ) )
				{
					isFollowed = !isFollowed;
					Firebase.getInstance().follow( isFollowed );
				}
			}
		} );
		// Tapping the cover (and the logo below) opens the photo viewer at the first photo. It
		// does nothing when the trainer has no photos, so the viewer is never started with an
		// empty list.
		ExploreActivity.cover.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if( !Utility.isEmptyOrNull( ExploreActivity.trainer.getPhotos() ) )
				{
					Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_Photo );
					Intent intent = new Intent( context , PhotosHolderActivity.class );
					intent.putExtra( "type" , "trainer" );
					intent.putExtra( "position" , 0 );
					context.startActivity( intent );
				}
			}
		} );
		ExploreActivity.logo.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if( !Utility.isEmptyOrNull( ExploreActivity.trainer.getPhotos() ) )
				{
					Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_Photo );
					Intent intent = new Intent( context , PhotosHolderActivity.class );
					intent.putExtra( "type" , "trainer" );
					intent.putExtra( "position" , 0 );
					context.startActivity( intent );
				}
			}
		} );
	}

	//View Holders
	@Override
	public int getItemViewType( int position )
	{
		// Returning the position makes each row a separate view type. RecyclerView then passes
		// that number to onCreateViewHolder as viewType, which uses it as an index into arrayList
		// to build the holder for that exact section. Because no two rows share a type, holders
		// are not shared between rows.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent , int viewType )
	{
		// The section name at this index picks the layout and holder class. Feature Image 1 and 2
		// share FeatureImageHolder and its layout, and Deals and Events share ButtonHolder. A name
		// with no branch returns null.
		if( arrayList.get( viewType ).equals( "About" ) )
		{
			return new AboutHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_aboutnew , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Photos" ) )
		{
			return new PhotosHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_photos_explore2 , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Videos" ) )
		{
			return new VideosHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_videos_explore2 , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Features" ) )
		{
			return new FeaturesHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_list_view , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Feature Image 1" ) )
		{
			return new FeatureImageHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_feature_image , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Contacts" ) )
		{
			return new ContactsHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_contacts , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Location" ) )
		{
			return new LocationHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_location , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Ratings" ) )
		{
			return new RatingsHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_ratings , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Reviews" ) )
		{
			return new ReviewsHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_reviews , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Feature Image 2" ) )
		{
			return new FeatureImageHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_feature_image , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Time Table" ) )
		{
			return new TimeTableHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_time_table , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Places" ) )
		{
			return new PlacesHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_places_trainers , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Deals" ) )
		{
			return new ButtonHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_button , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Events" ) )
		{
			return new ButtonHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_button , parent , false ) );
		}
		else if( arrayList.get( viewType ).equals( "Footer" ) )
		{
			return new FooterHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_footer , parent , false ) );
		}
		else
		{
			return null;
		}
	}

	//view functions
	@Override
	public void onBindViewHolder( RecyclerView.ViewHolder holder , int position )
	{
		// Binding repeats the create chain by position. Each cast matches the holder built for the
		// same index, because viewType equals position. Footer has no branch since its holder has
		// nothing to fill. Deals and Events pass lower-case keys, which ButtonHolder uses for the
		// label, the icon and the intent extra.
		if( arrayList.get( position ).equals( "About" ) )
		{
			( (AboutHolder) holder ).displayAbout();
		}
		else if( arrayList.get( position ).equals( "Photos" ) )
		{
			( (PhotosHolder) holder ).displayPhotos();
		}
		else if( arrayList.get( position ).equals( "Videos" ) )
		{
			( (VideosHolder) holder ).displayVideos();
		}
		else if( arrayList.get( position ).equals( "Features" ) )
		{
			( (FeaturesHolder) holder ).displayFeatures();
		}
		else if( arrayList.get( position ).equals( "Feature Image 1" ) )
		{
			( (FeatureImageHolder) holder ).displayFeatureImage( 1 );
		}
		else if( arrayList.get( position ).equals( "Contacts" ) )
		{
			( (ContactsHolder) holder ).displayContacts();
		}
		else if( arrayList.get( position ).equals( "Location" ) )
		{
			( (LocationHolder) holder ).displayLocation();
		}
		else if( arrayList.get( position ).equals( "Ratings" ) )
		{
			( (RatingsHolder) holder ).displayRatings();
		}
		else if( arrayList.get( position ).equals( "Reviews" ) )
		{
			( (ReviewsHolder) holder ).displayReviews();
		}
		else if( arrayList.get( position ).equals( "Feature Image 2" ) )
		{
			( (FeatureImageHolder) holder ).displayFeatureImage( 2 );
		}
		else if( arrayList.get( position ).equals( "Time Table" ) )
		{
			( (TimeTableHolder) holder ).displayTimeTable();
		}
		else if( arrayList.get( position ).equals( "Places" ) )
		{
			( (PlacesHolder) holder ).displayPlaces();
		}
		else if( arrayList.get( position ).equals( "Deals" ) )
		{
			( (ButtonHolder) holder ).displayButton( "deals" );
		}
		else if( arrayList.get( position ).equals( "Events" ) )
		{
			( (ButtonHolder) holder ).displayButton( "events" );
		}
	}

	@Override
	public int getItemCount()
	{
		// The count is the number of sections left after the constructor's removals, between 1
		// (Footer alone) and 15.
		return arrayList.size();
	}

	//get item position
	public int getItemPosition( String item )
	{
		// Linear search by section name. It returns -1 when the constructor removed that section;
		// for example, a trainer with no photos gives -1 for "Photos". Callers must check for -1
		// before using the result as a position.
		for( int i = 0; i < arrayList.size(); i++ )
		{
			if( arrayList.get( i ).equals( item ) )
			{
				return i;
			}
		}
		return -1;
	}

	//About View Holder
	public class AboutHolder extends RecyclerView.ViewHolder
	{
		CardView cardView;
		TextView textView;

		public AboutHolder( View view )
		{
			super( view );
			cardView = (CardView) view.findViewById( R.id.cardView );
			textView = (TextView) view.findViewById( R.id.textView );
		}

		public void displayAbout()
		{
			textView.setText( ExploreActivity.trainer.getAbout() );
		}
	}

	//Photos View Holder
	public class PhotosHolder extends RecyclerView.ViewHolder
	{
		TextView textView;
		/**
		 * The images array aliases the eight named views: images[0] is imageView1 through
		 * images[7] as imageView8. So images[1] is imageView2, and images[5] is imageView6.
		 */
		ImageView imageView1 , imageView2 , imageView3 , imageView4 , imageView5 , imageView6 , imageView7 , imageView8 , images[] = new ImageView[8];
		LinearLayout linearLayout1 , linearLayout2 , linearLayout3 , linearLayout4 , linearLayout5;

		public PhotosHolder( View view )
		{
			super( view );
			textView = (TextView) view.findViewById( R.id.textView );
			images[ 0 ] = imageView1 = (ImageView) view.findViewById( R.id.imageView1 );
			images[ 1 ] = imageView2 = (ImageView) view.findViewById( R.id.imageView2 );
			images[ 2 ] = imageView3 = (ImageView) view.findViewById( R.id.imageView3 );
			images[ 3 ] = imageView4 = (ImageView) view.findViewById( R.id.imageView4 );
			images[ 4 ] = imageView5 = (ImageView) view.findViewById( R.id.imageView5 );
			images[ 5 ] = imageView6 = (ImageView) view.findViewById( R.id.imageView6 );
			images[ 6 ] = imageView7 = (ImageView) view.findViewById( R.id.imageView7 );
			images[ 7 ] = imageView8 = (ImageView) view.findViewById( R.id.imageView8 );
			linearLayout1 = (LinearLayout) view.findViewById( R.id.linearLayout1 );
			linearLayout2 = (LinearLayout) view.findViewById( R.id.linearLayout2 );
			linearLayout3 = (LinearLayout) view.findViewById( R.id.linearLayout3 );
			linearLayout4 = (LinearLayout) view.findViewById( R.id.linearLayout4 );
			linearLayout5 = (LinearLayout) view.findViewById( R.id.linearLayout5 );
		}

		/**
		 * The layout is chosen by photo count. One photo uses images[0]. Two use images[6] and
		 * images[7]. Three to seven show images[2] to images[4] plus the "more" text. Eight or
		 * more fill all eight views. A count of zero never reaches here, because the constructor
		 * removes Photos when the list is empty.
		 */
		public void displayPhotos()
		{
			if( ExploreActivity.trainer.getPhotos().size() < 8 )
			{
				switch( ExploreActivity.trainer.getPhotos().size() )
				{
					// One photo: rows 2 to 4 and imageView2 are hidden, leaving imageView1 to hold
					// photo 0.
					case 1:
						linearLayout4.setVisibility( View.GONE );
						linearLayout3.setVisibility( View.GONE );
						linearLayout2.setVisibility( View.GONE );
						imageView2.setVisibility( View.GONE );
						load( 0 , 0 );
						images[ 0 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 0 );
							}
						} );
						break;
					// Two photos: only the row holding the last two views stays. load(1, 6) puts
					// photos 0 and 1 into images[6] and images[7], and the clicks map back to
					// photo positions 0 and 1, not to view indexes.
					case 2:
						linearLayout3.setVisibility( View.GONE );
						linearLayout2.setVisibility( View.GONE );
						linearLayout1.setVisibility( View.GONE );
						imageView6.setVisibility( View.GONE );
						load( 1 , 6 );
						images[ 6 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 0 );
							}
						} );
						images[ 7 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 1 );
							}
						} );
						break;
					// Three to seven photos: load(2, 2) puts the first three photos into images[2]
					// to images[4], and the text view is shown so the rest can be reached. For
					// example, with five photos, three are shown and the text opens the full list
					// in MediaActivity.
					default:
						linearLayout4.setVisibility( View.GONE );
						linearLayout1.setVisibility( View.GONE );
						load( 2 , 2 );
						images[ 2 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 0 );
							}
						} );
						images[ 3 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 1 );
							}
						} );
						images[ 4 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 2 );
							}
						} );
						textView.setVisibility( View.VISIBLE );
						break;
				}
			}
			else
			{
				// Eight or more photos: load(7, 0) fills images[0] to images[7] with photos 0 to
				// 7, and each view opens its own position.
				load( 7 , 0 );
				images[ 0 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 0 );
					}
				} );
				images[ 1 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 1 );
					}
				} );
				images[ 2 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 2 );
					}
				} );
				images[ 3 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 3 );
					}
				} );
				images[ 4 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 4 );
					}
				} );
				images[ 5 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 5 );
					}
				} );
				images[ 6 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 6 );
					}
				} );
				images[ 7 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 7 );
					}
				} );
			}
			// More than eight photos also shows the text link. With exactly eight, nothing in this
			// method makes it visible.
			if( ExploreActivity.trainer.getPhotos().size() > 8 )
			{
				textView.setVisibility( View.VISIBLE );
			}
			// The listener is attached whatever the text view's visibility. It opens MediaActivity
			// with type "trainer" and content "photos".
			textView.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Utility.Analytics( context , Utility.Screens.Explore_More_Photos_Screen );
					Intent intent = new Intent( context , MediaActivity.class );
					intent.putExtra( "type" , "trainer" );
					intent.putExtra( "content" , "photos" );
					context.startActivity( intent );
				}
			} );
		}

		/**
		 * size is the last photo index to load, inclusive, and index is the first view slot. For
		 * example, load(2, 2) loads photos 0, 1 and 2 into images[2], images[3] and images[4]. The
		 * list needs at least size + 1 photos, and index + size must not pass 7.
		 */
		public void load( int size , int index )
		{
			for( int i = 0; i <= size; i++ )
			{
				Glide.with( context ).load( ExploreActivity.trainer.getPhotos().get( i ) ).into( images[ index ] );
				index++;
			}
		}

		/**
		 * position is an index in the trainer's photo list. It is passed with type "trainer" to
		 * PhotosHolderActivity, which opens at that photo.
		 */
		public void show( int position )
		{
			Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_Photo );
			Intent intent = new Intent( context , PhotosHolderActivity.class );
			intent.putExtra( "type" , "trainer" );
			intent.putExtra( "position" , position );
			context.startActivity( intent );
		}
	}

	//Videos View Holder
	public class VideosHolder extends RecyclerView.ViewHolder
	{
		TextView textView;
		/**
		 * Same eight-view layout and aliasing as PhotosHolder, here filled with video thumbnails.
		 */
		ImageView imageView1 , imageView2 , imageView3 , imageView4 , imageView5 , imageView6 , imageView7 , imageView8 , images[] = new ImageView[8];
		LinearLayout linearLayout1 , linearLayout2 , linearLayout3 , linearLayout4 , linearLayout5;

		public VideosHolder( View view )
		{
			super( view );
			textView = (TextView) view.findViewById( R.id.textView );
			images[ 0 ] = imageView1 = (ImageView) view.findViewById( R.id.imageView1 );
			images[ 1 ] = imageView2 = (ImageView) view.findViewById( R.id.imageView2 );
			images[ 2 ] = imageView3 = (ImageView) view.findViewById( R.id.imageView3 );
			images[ 3 ] = imageView4 = (ImageView) view.findViewById( R.id.imageView4 );
			images[ 4 ] = imageView5 = (ImageView) view.findViewById( R.id.imageView5 );
			images[ 5 ] = imageView6 = (ImageView) view.findViewById( R.id.imageView6 );
			images[ 6 ] = imageView7 = (ImageView) view.findViewById( R.id.imageView7 );
			images[ 7 ] = imageView8 = (ImageView) view.findViewById( R.id.imageView8 );
			linearLayout1 = (LinearLayout) view.findViewById( R.id.linearLayout1 );
			linearLayout2 = (LinearLayout) view.findViewById( R.id.linearLayout2 );
			linearLayout3 = (LinearLayout) view.findViewById( R.id.linearLayout3 );
			linearLayout4 = (LinearLayout) view.findViewById( R.id.linearLayout4 );
			linearLayout5 = (LinearLayout) view.findViewById( R.id.linearLayout5 );
		}

		/**
		 * Uses the same count-to-slot rules as displayPhotos, applied to the video list. The
		 * difference is that slots show thumbnails built by load, and a click opens the video URL
		 * outside the app instead of the photo viewer.
		 */
		public void displayVideos()
		{
			if( ExploreActivity.trainer.getVideos().size() < 8 )
			{
				switch( ExploreActivity.trainer.getVideos().size() )
				{
					case 1:
						linearLayout4.setVisibility( View.GONE );
						linearLayout3.setVisibility( View.GONE );
						linearLayout2.setVisibility( View.GONE );
						imageView2.setVisibility( View.GONE );
						load( 0 , 0 );
						images[ 0 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 0 );
							}
						} );
						break;
					case 2:
						linearLayout3.setVisibility( View.GONE );
						linearLayout2.setVisibility( View.GONE );
						linearLayout1.setVisibility( View.GONE );
						imageView6.setVisibility( View.GONE );
						load( 1 , 6 );
						images[ 6 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 0 );
							}
						} );
						images[ 7 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 1 );
							}
						} );
						break;
					default:
						linearLayout4.setVisibility( View.GONE );
						linearLayout1.setVisibility( View.GONE );
						load( 2 , 2 );
						images[ 2 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 0 );
							}
						} );
						images[ 3 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 1 );
							}
						} );
						images[ 4 ].setOnClickListener( new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								show( 2 );
							}
						} );
						textView.setVisibility( View.VISIBLE );
						break;
				}
			}
			else
			{
				load( 7 , 0 );
				images[ 0 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 0 );
					}
				} );
				images[ 1 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 1 );
					}
				} );
				images[ 2 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 2 );
					}
				} );
				images[ 3 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 3 );
					}
				} );
				images[ 4 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 4 );
					}
				} );
				images[ 5 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 5 );
					}
				} );
				images[ 6 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 6 );
					}
				} );
				images[ 7 ].setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						show( 7 );
					}
				} );
			}
			if( ExploreActivity.trainer.getVideos().size() > 8 )
			{
				textView.setVisibility( View.VISIBLE );
			}
			textView.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Utility.Analytics( context , Utility.Screens.Explore_More_Videos_Screen );
					Intent intent = new Intent( context , MediaActivity.class );
					intent.putExtra( "type" , "trainer" );
					intent.putExtra( "content" , "videos" );
					context.startActivity( intent );
				}
			} );
		}

		/**
		 * Builds one thumbnail URL per video, choosing the pattern by substring. A "youtube"
		 * address is tested before "youtu.be", and a short "youtu.be" link does not contain
		 * "youtube", so each kind reaches its own branch. URLs matching no branch leave image
		 * empty.
		 */
		public void load( int size , int index )
		{
			for( int i = 0; i <= size; i++ )
			{
				String url = ExploreActivity.trainer.getVideos().get( i );
				String image = "";
				if( url.contains( "facebook" ) )
				{
					// The id is the text after the last "videos/" (seven characters are skipped),
					// with slashes removed. For example, ".../videos/12345/" gives "12345", which
					// is placed between the graph_link string resource and "/picture".
					String ID = url.substring( url.lastIndexOf( "videos/" ) + 7 ).replaceAll( "/" , "" );
					image = context.getString(R.string.graph_link) + ID + "/picture";
				}
				else if( url.contains( "youtube" ) )
				{
					// Takes the text after the last "?v=" up to any "&" or "#". For example,
					// "...watch?v=abc123&t=10" gives "abc123" and the thumbnail ".../vi/abc123/0.jpg".
					String ID = url.substring( url.lastIndexOf( "?v=" ) + 3 ).split( "[&#]" )[0];
					image = "https://img.youtube.com/vi/" + ID + "/0.jpg";
				}
				else if( url.contains( "youtu.be" ) )
				{
					// A short link's id is the text after the last "/", cut at the first "?", "&"
					// or "#". For example, "youtu.be/abc123?t=5" gives "abc123".
					String ID = url.substring( url.lastIndexOf( "/" ) + 1 ).split( "[?&#]" )[0];
					image = "https://img.youtube.com/vi/" + ID + "/0.jpg";
				}
				Glide.with( context ).load( image ).placeholder( R.drawable.placeholder_video ).into( images[ index ] );
				index++;
			}
		}

		/**
		 * The stored URL is opened with ACTION_VIEW, so the system chooses which app handles it.
		 * position indexes the trainer's video list.
		 */
		public void show( int position )
		{
			Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_Video );
			Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse( ExploreActivity.trainer.getVideos().get( position ) ) );
			context.startActivity( intent );
		}
	}

	//Features View Holder
	public class FeaturesHolder extends RecyclerView.ViewHolder
	{
		ListView listView;
		TextView textView;

		public FeaturesHolder( View view )
		{
			super( view );
			textView = (TextView) view.findViewById( R.id.textView );
			listView = (ListView) view.findViewById( R.id.listView );
		}

		/**
		 * The list height is set to the row count times 40dp in pixels, so every feature fits
		 * without the list scrolling inside the page. The cast rounds each row before multiplying;
		 * for example, density 2.625 gives (int)(105.5) = 105, and three features give 315 pixels.
		 */
		public void displayFeatures()
		{
			textView.setText( "Features & Facilities:" );
			float scale = context.getResources().getDisplayMetrics().density;
			int height = (int) ( 40 * scale + 0.5f ) * ExploreActivity.trainer.getFeatures().size();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , height );
			listView.setLayoutParams( params );
			listView.setAdapter( new FeaturesAdapter( context , ExploreActivity.trainer.getFeatures() ) );
		}
	}

	//Classes View Holder
	public class ClassesHolder extends RecyclerView.ViewHolder
	{
		ListView listView;

		public ClassesHolder( View view )
		{
			super( view );
			listView = (ListView) view.findViewById( R.id.listView );
		}

		/**
		 * Same sizing rule with 50dp rows, e.g. density 2 gives 100 pixels per class. The classes
		 * are copied into a new list, which is handed to ClassesAdapter as a raw ArrayList.
		 */
		public void displayClasses()
		{
			float scale = context.getResources().getDisplayMetrics().density;
			int height = (int) ( 50 * scale + 0.5f ) * ExploreActivity.trainer.getClasses().size();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , height );
			listView.setLayoutParams( params );
			ArrayList<dorledor.apptive.jo.Objects.Class> arrayList = new ArrayList<>();
			for( dorledor.apptive.jo.Objects.Class item : ExploreActivity.trainer.getClasses() )
			{
				arrayList.add( item );
			}
			listView.setAdapter( new ClassesAdapter( context , (ArrayList) arrayList ) );
		}
	}

	//Flexible Components View Holder
	public class LinksHolder extends RecyclerView.ViewHolder
	{
		TextView textView;
		ListView listView;
		ArrayList<Link> links;

		public LinksHolder( View view )
		{
			super( view );
			textView = (TextView) view.findViewById( R.id.textView );
			listView = (ListView) view.findViewById( R.id.listView );
		}

		/**
		 * type is shown as the heading and chooses the data. "Experiences" reads experiences, and
		 * any other value reads qualifications, cast through a raw ArrayList to ArrayList<Link>.
		 * That cast is unchecked, so the element type is not verified when it runs. Rows are sized
		 * at 40dp each, as in FeaturesHolder.
		 */
		public void displayLinks( String type )
		{
			textView.setText( type );
			float scale = context.getResources().getDisplayMetrics().density;
			if( type.equals( "Experiences" ) )
			{
				links = ExploreActivity.trainer.getExperiences();
			}
			else
			{
				links = (ArrayList<Link>) (ArrayList) ExploreActivity.trainer.getQualifications();
			}
			int height = (int) ( 40 * scale + 0.5f ) * links.size();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , height );
			listView.setLayoutParams( params );
			listView.setAdapter( new LinksAdapter( context , links ) );
		}
	}

	//Location View Holder
	public class LocationHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout mapLayout;
		LinearLayout addressLayout;
		TextView address;

		public LocationHolder( View view )
		{
			super( view );
			address = (TextView) view.findViewById( R.id.address );
			mapLayout = (RelativeLayout) view.findViewById( R.id.mapLayout );
			addressLayout = (LinearLayout) view.findViewById( R.id.addressLayout );
		}

		/**
		 * The address row appears only for a non-empty address. A location of exactly 0.0, 0.0
		 * counts as unset and hides the map. Otherwise the map fragment with id R.id.fragment is
		 * found through the activity's fragment manager, and the activity is given to getMapAsync
		 * as the callback, so context must be an ExploreActivity.
		 */
		public void displayLocation()
		{
			if( !Utility.isEmptyOrNull( ExploreActivity.trainer.getAddress() ) )
			{
				addressLayout.setVisibility( View.VISIBLE );
				address.setText( ExploreActivity.trainer.getAddress() );
			}
			if( ExploreActivity.trainer.getLocation().getLatitude() == 0.0 && ExploreActivity.trainer.getLocation().getLongitude() == 0.0 )
			{
				mapLayout.setVisibility( View.GONE );
			}
			else
			{
				SupportMapFragment fragment = (SupportMapFragment) ( (ExploreActivity) context ).getSupportFragmentManager().findFragmentById( R.id.fragment );
				fragment.getMapAsync( (ExploreActivity) context );
			}
		}
	}

	//Contacts View Holder
	public class ContactsHolder extends RecyclerView.ViewHolder
	{
		LinearLayout linearLayout , contactsLayout , socialMediaLayout , phoneLayout , websiteLayout , emailLayout , openingHoursLayout;
		TextView phone , website , email;
		Button facebook , google , twitter , instagram , snapchat , youtube;

		public ContactsHolder( View view )
		{
			super( view );
			phone = (TextView) view.findViewById( R.id.phone );
			website = (TextView) view.findViewById( R.id.website );
			email = (TextView) view.findViewById( R.id.email );
			linearLayout = (LinearLayout) view.findViewById( R.id.linearLayout );
			contactsLayout = (LinearLayout) view.findViewById( R.id.contactsLayout );
			socialMediaLayout = (LinearLayout) view.findViewById( R.id.socialMediaLayout );
			phoneLayout = (LinearLayout) view.findViewById( R.id.phoneLayout );
			websiteLayout = (LinearLayout) view.findViewById( R.id.websiteLayout );
			emailLayout = (LinearLayout) view.findViewById( R.id.emailLayout );
			emailLayout = (LinearLayout) view.findViewById( R.id.emailLayout );
			facebook = (Button) view.findViewById( R.id.facebook );
			google = (Button) view.findViewById( R.id.google );
			twitter = (Button) view.findViewById( R.id.twitter );
			instagram = (Button) view.findViewById( R.id.instagram );
			snapchat = (Button) view.findViewById( R.id.snapchat );
			youtube = (Button) view.findViewById( R.id.youtube );
			// The outer container is made visible once, when the holder is built. The inner groups
			// are shown or hidden each time displayContacts runs.
			linearLayout.setVisibility( View.VISIBLE );
		}

		/**
		 * Both flags start true, meaning "nothing to show". Each non-empty field clears its
		 * group's flag, and the final checks hide any group whose flag is still true. For example,
		 * with only an email set, the contacts group stays visible with the phone and website rows
		 * gone, and the social group is hidden.
		 */
		public void displayContacts()
		{
			final Contacts contacts = ExploreActivity.trainer.getContacts();
			boolean contactsFlag = true;
			boolean socialMediaFlag = true;
			if( Utility.isEmptyOrNull( contacts.getPhone() ) )
			{
				phoneLayout.setVisibility( View.GONE );
			}
			else
			{
				contactsLayout.setVisibility( View.VISIBLE );
				phoneLayout.setVisibility( View.VISIBLE );
				phone.setText( contacts.getPhone() );
				contactsFlag = false;
			}
			if( Utility.isEmptyOrNull( contacts.getWebsite() ) )
			{
				websiteLayout.setVisibility( View.GONE );
			}
			else
			{
				contactsLayout.setVisibility( View.VISIBLE );
				websiteLayout.setVisibility( View.VISIBLE );
				website.setText( contacts.getWebsite() );
				contactsFlag = false;
			}
			if( Utility.isEmptyOrNull( contacts.getEmail() ) )
			{
				emailLayout.setVisibility( View.GONE );
			}
			else
			{
				contactsLayout.setVisibility( View.VISIBLE );
				emailLayout.setVisibility( View.VISIBLE );
				email.setText( contacts.getEmail() );
				contactsFlag = false;
			}
			// Tapping the phone text opens the dialer with a "tel:" URI built from the stored
			// number. The listener is set even when the phone row is hidden.
			phone.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Click_Phone );
					Intent intent = new Intent( Intent.ACTION_DIAL );
					intent.setData( Uri.parse( "tel:" + contacts.getPhone() ) );
					context.startActivity( intent );
				}
			} );
			if( !Utility.isEmptyOrNull( contacts.getFacebook() ) )
			{
				facebook.setVisibility( View.VISIBLE );
				socialMediaLayout.setVisibility( View.VISIBLE );
				socialMediaFlag = false;
				facebook.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_Facebook );
						String id = contacts.getFacebook();
						// A value containing "http" is treated as a full page address, and only
						// the text after its last slash is kept. For example, ".../mypage" gives
						// "mypage". The package lookup throws when the named app is not installed,
						// and the catch then falls back to the web address.
						if( contacts.getFacebook().contains( "http" ) )
						{
							id = id.substring( id.lastIndexOf( "/" ) + 1 , id.length() );
						}
						Intent intent;
						try
						{
							context.getPackageManager().getPackageInfo( "com.facebook.katana" , 0 );
							intent = new Intent( Intent.ACTION_VIEW , Uri.parse( "fb://page/" + id ) );
						}
						catch( Exception e )
						{
							intent = new Intent( Intent.ACTION_VIEW , Uri.parse( "https://www.facebook.com/" + id ) );
						}
						context.startActivity( intent );
					}
				} );
			}
			else
			{
				facebook.setVisibility( View.GONE );
			}
			if( !Utility.isEmptyOrNull( contacts.getGoogle() ) )
			{
				google.setVisibility( View.VISIBLE );
				socialMediaLayout.setVisibility( View.VISIBLE );
				socialMediaFlag = false;
				google.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						// The prefix stays empty when the stored value already contains "http", so
						// full links pass through unchanged. A bare name gets the service's base
						// address in front. The twitter, instagram, snapchat and youtube buttons
						// below use the same rule with their own prefixes.
						String url = "";
						if( !contacts.getGoogle().contains( "http" ) )
						{
							url = "https://plus.google.com/u/0/";
						}
						Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse( url + contacts.getGoogle() ) );
						context.startActivity( intent );
					}
				} );
			}
			else
			{
				google.setVisibility( View.GONE );
			}
			if( !Utility.isEmptyOrNull( contacts.getTwitter() ) )
			{
				twitter.setVisibility( View.VISIBLE );
				socialMediaLayout.setVisibility( View.VISIBLE );
				socialMediaFlag = false;
				twitter.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_Google );
						String url = "";
						if( !contacts.getTwitter().contains( "http" ) )
						{
							url = "https://twitter.com/";
						}
						Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse( url + contacts.getTwitter() ) );
						context.startActivity( intent );
					}
				} );
			}
			else
			{
				twitter.setVisibility( View.GONE );
			}
			if( !Utility.isEmptyOrNull( contacts.getInstagram() ) )
			{
				instagram.setVisibility( View.VISIBLE );
				socialMediaLayout.setVisibility( View.VISIBLE );
				socialMediaFlag = false;
				instagram.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_Instagram );
						Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_Twitter );
						String url = "";
						if( !contacts.getInstagram().contains( "http" ) )
						{
							url = "https://www.instagram.com/";
						}
						Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse( url + contacts.getInstagram() ) );
						context.startActivity( intent );
					}
				} );
			}
			else
			{
				instagram.setVisibility( View.GONE );
			}
			if( !Utility.isEmptyOrNull( contacts.getSnapchat() ) )
			{
				snapchat.setVisibility( View.VISIBLE );
				socialMediaLayout.setVisibility( View.VISIBLE );
				socialMediaFlag = false;
				snapchat.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_Snapchat );
						String url = "";
						if( !contacts.getSnapchat().contains( "http" ) )
						{
							url = "https://www.snapchat.com/placeholder_advertisement/";
						}
						Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse( url + contacts.getSnapchat() ) );
						context.startActivity( intent );
					}
				} );
			}
			else
			{
				snapchat.setVisibility( View.GONE );
			}
			if( !Utility.isEmptyOrNull( contacts.getYoutube() ) )
			{
				youtube.setVisibility( View.VISIBLE );
				socialMediaLayout.setVisibility( View.VISIBLE );
				socialMediaFlag = false;
				youtube.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						Utility.Analytics( context , Utility.Categories.Explore , Utility.Actions.Open_YouTube );
						String url = "";
						if( !contacts.getYoutube().contains( "http" ) )
						{
							url = "https://www.youtube.com/";
						}
						Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse( url + contacts.getYoutube() ) );
						context.startActivity( intent );
					}
				} );
			}
			else
			{
				youtube.setVisibility( View.GONE );
			}
			// Final visibility for each group comes from its flag, which overrides the per-field
			// VISIBLE calls above. Every bind therefore ends in a consistent state, even on a
			// reused view.
			if( contactsFlag )
			{
				contactsLayout.setVisibility( View.GONE );
			}
			else
			{
				contactsLayout.setVisibility( View.VISIBLE );
			}
			if( socialMediaFlag )
			{
				socialMediaLayout.setVisibility( View.GONE );
			}
			else
			{
				socialMediaLayout.setVisibility( View.VISIBLE );
			}
		}
	}

	//Ratings View Holder
	public class RatingsHolder extends RecyclerView.ViewHolder
	{
		RatingBar ratingBar1 , ratingBar2 , ratingBar3 , ratingBar4;
		TextView textView , textView1 , textView2 , textView3 , textView4;
		Button button;
		/**
		 * Passed to RatingDialog as "flag". displayRatings sets it to true when the user has no
		 * rating yet and false when one exists. Before the first bind it keeps Java's default,
		 * false.
		 */
		boolean flag;

		public RatingsHolder( View view )
		{
			super( view );
			ratingBar1 = (RatingBar) view.findViewById( R.id.ratingBar1 );
			ratingBar2 = (RatingBar) view.findViewById( R.id.ratingBar2 );
			ratingBar3 = (RatingBar) view.findViewById( R.id.ratingBar3 );
			ratingBar4 = (RatingBar) view.findViewById( R.id.ratingBar4 );
			textView = (TextView) view.findViewById( R.id.textView );
			textView1 = (TextView) view.findViewById( R.id.textView1 );
			textView2 = (TextView) view.findViewById( R.id.textView2 );
			textView3 = (TextView) view.findViewById( R.id.textView3 );
			textView4 = (TextView) view.findViewById( R.id.textView4 );
			button = (Button) view.findViewById( R.id.button );
			// The listener is attached once, in the constructor, but it reads flag and type when
			// clicked, so the latest bind decides whether the dialog adds or edits. Guests are
			// filtered out first.
			button.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					if( !Utility.checkIfGuest( context ) )
					{
						RatingDialog ratingDialog = new RatingDialog();
						Bundle bundle = new Bundle();
						bundle.putString( "type" , type );
						bundle.putBoolean( "flag" , flag );
						ratingDialog.setArguments( bundle );
						ratingDialog.show( ( (FragmentActivity) context ).getSupportFragmentManager() , "" );
					}
				}
			} );
		}

		/**
		 * The four bars show the mean of each criterion over every rating in the map, and count is
		 * the number of entries. For example, two ratings with price 4 and 5 give a price bar of
		 * 4.5. With no ratings, the bars reset to 0, the button offers to add a rating, and the
		 * count text is cleared.
		 */
		public void displayRatings()
		{
			textView1.setText( "Price" );
			textView2.setText( "Friendly" );
			textView3.setText( "Professionalism\n& Experience" );
			textView4.setText( "Motivation" );
			if( !Utility.isEmptyOrNull( ExploreActivity.trainer.getRatings() ) )
			{
				float friendly = 0;
				float price = 0;
				float professionalism = 0;
				float motivation = 0;
				int count = ExploreActivity.trainer.getRatings().size();
				// Ratings are keyed by user id. A match means this user has already rated, so the
				// button offers editing and the dialog receives false.
				if( ExploreActivity.trainer.getRatings().keySet().contains( user.getId() ) )
				{
					button.setText( "Edit Your Rating" );
					flag = false;
				}
				else
				{
					button.setText( "Add Rating" );
					flag = true;
				}
				for( TrainerRating TrainerRating : ExploreActivity.trainer.getRatings().values() )
				{
					friendly += TrainerRating.getFriendly();
					price += TrainerRating.getPrice();
					professionalism += TrainerRating.getProfessionalism();
					motivation += TrainerRating.getMotivation();
				}
				ratingBar1.setRating( price / count );
				ratingBar2.setRating( friendly / count );
				ratingBar3.setRating( professionalism / count );
				ratingBar4.setRating( motivation / count );
				// Chooses the singular label for exactly one rating; for example, 1 gives "1
				// Rating" and 3 gives "3 Ratings".
				if( count == 1 )
				{
					textView.setText( count + " Rating" );
				}
				else
				{
					textView.setText( count + " Ratings" );
				}
			}
			else
			{
				ratingBar1.setRating( 0 );
				ratingBar2.setRating( 0 );
				ratingBar3.setRating( 0 );
				ratingBar4.setRating( 0 );
				flag = true;
				button.setText( "Add Rating" );
				textView.setText( "" );
			}
		}
	}

	//Reviews View Holder
	public class ReviewsHolder extends RecyclerView.ViewHolder
	{
		ProgressBar stars1 , stars2 , stars3 , stars4 , stars5;
		ImageView memberImage1 , memberImage2 , memberImage3 , noReviews;
		LinearLayout starsLayout , reviewLayout1 , reviewLayout2 , reviewLayout3;
		RatingBar ratingBar1 , ratingBar2 , ratingBar3;
		TextView textView , name1 , name2 , name3 , date1 , date2 , date3 , details1 , details2 , details3 , textViewStars1 , textViewStars2 , textViewStars3 , textViewStars4 , textViewStars5;
		Button button , moreReviews;
		/**
		 * Passed to ReviewDialog as "flag", with the same meaning as in RatingsHolder: true to add
		 * a review, false to edit the user's existing one.
		 */
		boolean flag;

		public ReviewsHolder( View view )
		{
			super( view );
			noReviews = (ImageView) view.findViewById( R.id.noReviews );
			stars5 = (ProgressBar) view.findViewById( R.id.stars5 );
			stars4 = (ProgressBar) view.findViewById( R.id.stars4 );
			stars3 = (ProgressBar) view.findViewById( R.id.stars3 );
			stars2 = (ProgressBar) view.findViewById( R.id.stars2 );
			stars1 = (ProgressBar) view.findViewById( R.id.stars1 );
			textView = (TextView) view.findViewById( R.id.textView );
			textViewStars5 = (TextView) view.findViewById( R.id.textViewStars5 );
			textViewStars4 = (TextView) view.findViewById( R.id.textViewStars4 );
			textViewStars3 = (TextView) view.findViewById( R.id.textViewStars3 );
			textViewStars2 = (TextView) view.findViewById( R.id.textViewStars2 );
			textViewStars1 = (TextView) view.findViewById( R.id.textViewStars1 );
			name1 = (TextView) view.findViewById( R.id.name1 );
			name2 = (TextView) view.findViewById( R.id.name2 );
			name3 = (TextView) view.findViewById( R.id.name3 );
			date1 = (TextView) view.findViewById( R.id.date1 );
			date2 = (TextView) view.findViewById( R.id.date2 );
			date3 = (TextView) view.findViewById( R.id.date3 );
			details1 = (TextView) view.findViewById( R.id.details1 );
			details2 = (TextView) view.findViewById( R.id.details2 );
			details3 = (TextView) view.findViewById( R.id.details3 );
			memberImage1 = (ImageView) view.findViewById( R.id.memberImage1 );
			memberImage2 = (ImageView) view.findViewById( R.id.memberImage2 );
			memberImage3 = (ImageView) view.findViewById( R.id.memberImage3 );
			starsLayout = (LinearLayout) view.findViewById( R.id.starsLayout );
			reviewLayout1 = (LinearLayout) view.findViewById( R.id.reviewLayout1 );
			reviewLayout2 = (LinearLayout) view.findViewById( R.id.reviewLayout2 );
			reviewLayout3 = (LinearLayout) view.findViewById( R.id.reviewLayout3 );
			ratingBar1 = (RatingBar) view.findViewById( R.id.ratingBar1 );
			ratingBar2 = (RatingBar) view.findViewById( R.id.ratingBar2 );
			ratingBar3 = (RatingBar) view.findViewById( R.id.ratingBar3 );
			button = (Button) view.findViewById( R.id.button );
			moreReviews = (Button) view.findViewById( R.id.moreReviews );
			button.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					if( !Utility.checkIfGuest( context ) )
					{
						ReviewDialog reviewDialog = new ReviewDialog();
						Bundle bundle = new Bundle();
						bundle.putString( "type" , type );
						bundle.putBoolean( "flag" , flag );
						reviewDialog.setArguments( bundle );
						reviewDialog.show( ( (FragmentActivity) context ).getSupportFragmentManager() , "" );
					}
				}
			} );
			// Opens the full review list in ReviewsActivity. Its button is shown only when there
			// are more than three reviews.
			moreReviews.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Utility.Analytics( context , Utility.Screens.More_Reviews_Screen );
					context.startActivity( new Intent( context , ReviewsActivity.class ) );
				}
			} );
		}

		/**
		 * Builds a star histogram and shows the three newest reviews. Each rating is rounded to
		 * the nearest whole star, so 4.5 counts as 5 and 4.4 as 4. A rounded value outside 1 to 5
		 * is counted in no bar but is still part of the total count.
		 */
		public void displayReviews()
		{
			if( !Utility.isEmptyOrNull( ExploreActivity.trainer.getReviews() ) )
			{
				String id = user.getId();
				int count = ExploreActivity.trainer.getReviews().size();
				noReviews.setVisibility( View.GONE );
				starsLayout.setVisibility( View.VISIBLE );
				int stars5 = 0;
				int stars4 = 0;
				int stars3 = 0;
				int stars2 = 0;
				int stars1 = 0;
				for( Review review : ExploreActivity.trainer.getReviews().values() )
				{
					switch( Math.round( review.getRating() ) )
					{
						case 5:
							stars5++;
							break;
						case 4:
							stars4++;
							break;
						case 3:
							stars3++;
							break;
						case 2:
							stars2++;
							break;
						case 1:
							stars1++;
							break;
					}
				}
				this.textViewStars5.setText( "(" + stars5 + ")" );
				this.textViewStars4.setText( "(" + stars4 + ")" );
				this.textViewStars3.setText( "(" + stars3 + ")" );
				this.textViewStars2.setText( "(" + stars2 + ")" );
				this.textViewStars1.setText( "(" + stars1 + ")" );
				// Every bar's maximum is the total number of reviews, so its progress shows a
				// share. For example, 2 five-star reviews out of 8 fill a quarter of that bar.
				this.stars5.setMax( ExploreActivity.trainer.getReviews().size() );
				this.stars4.setMax( ExploreActivity.trainer.getReviews().size() );
				this.stars3.setMax( ExploreActivity.trainer.getReviews().size() );
				this.stars2.setMax( ExploreActivity.trainer.getReviews().size() );
				this.stars1.setMax( ExploreActivity.trainer.getReviews().size() );
				this.stars5.setProgress( stars5 );
				this.stars4.setProgress( stars4 );
				this.stars3.setProgress( stars3 );
				this.stars2.setProgress( stars2 );
				this.stars1.setProgress( stars1 );
				// Copies the reviews and sorts them newest first by parsing "dd/MM/yyyy - HH:mm".
				// If either date fails to parse, the comparison returns 0 and that pair keeps no
				// defined order.
				final ArrayList<Review> arrayListReviews = new ArrayList<>( ExploreActivity.trainer.getReviews().values() );
				Collections.sort( arrayListReviews , new Comparator<Review>()
				{
					@Override
					public int compare( Review review1 , Review review2 )
					{
						try
						{
							Date date1 = new SimpleDateFormat( "dd/MM/yyyy - HH:mm" , Locale.US ).parse( review1.getDate() );
							Date date2 = new SimpleDateFormat( "dd/MM/yyyy - HH:mm" , Locale.US ).parse( review2.getDate() );
							return date2.compareTo( date1 );
						}
						catch( Exception e )
						{
							return 0;
						}
					}
				} );
				// The checks cascade. Each one shows its own row and hides the later ones, and a
				// later check shows its row again. For example, count 2 ends with rows 1 and 2
				// visible and row 3 gone. The sorted list has count entries, so get(0) to get(2)
				// stay in range.
				if( count >= 1 )
				{
					reviewLayout1.setVisibility( View.VISIBLE );
					reviewLayout2.setVisibility( View.GONE );
					reviewLayout3.setVisibility( View.GONE );
					displayReview( arrayListReviews.get( 0 ) , memberImage1 , name1 , date1 , details1 , ratingBar1 );
				}
				if( count >= 2 )
				{
					reviewLayout2.setVisibility( View.VISIBLE );
					reviewLayout3.setVisibility( View.GONE );
					displayReview( arrayListReviews.get( 1 ) , memberImage2 , name2 , date2 , details2 , ratingBar2 );
				}
				if( count >= 3 )
				{
					reviewLayout3.setVisibility( View.VISIBLE );
					displayReview( arrayListReviews.get( 2 ) , memberImage3 , name3 , date3 , details3 , ratingBar3 );
				}
				// Reviews are keyed by user id. A match switches the button to edit mode, and flag
				// tells the dialog which mode it is in.
				if( ExploreActivity.trainer.getReviews().keySet().contains( id ) )
				{
					button.setText( "Edit Your Review" );
					flag = false;
				}
				else
				{
					button.setText( "Add Review" );
					flag = true;
				}
				if( count > 3 )
				{
					moreReviews.setVisibility( View.VISIBLE );
				}
				else
				{
					moreReviews.setVisibility( View.GONE );
				}
				if( count == 1 )
				{
					textView.setText( count + " Review" );
				}
				else
				{
					textView.setText( count + " Reviews" );
				}
			}
			else
			{
				noReviews.setVisibility( View.VISIBLE );
				starsLayout.setVisibility( View.GONE );
				reviewLayout1.setVisibility( View.GONE );
				reviewLayout2.setVisibility( View.GONE );
				reviewLayout3.setVisibility( View.GONE );
				flag = true;
				button.setText( "Add Review" );
				textView.setText( "" );
			}
		}

		/**
		 * Fills one review row with the reviewer's image, name, date text, details and star
		 * rating. Tapping the image opens that reviewer's profile unless Utility.isBlocked reports
		 * their id as blocked.
		 */
		public void displayReview( final Review review , ImageView memberImage , TextView name , TextView date , TextView details , RatingBar ratingBar )
		{
			Glide.with( context ).load( review.getImage() ).placeholder( R.drawable.placeholder_member ).dontAnimate().into( memberImage );
			name.setText( review.getName() );
			date.setText( review.getDate() );
			details.setText( review.getDetails() );
			ratingBar.setRating( review.getRating() );
			memberImage.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					if( !Utility.isBlocked( context , review.getId() ) )
					{
						Intent intent = new Intent( context , ProfileActivity.class );
						intent.putExtra( "id" , review.getId() );
						context.startActivity( intent );
					}
				}
			} );
		}
	}

	//Photo View Holder
	public class FeatureImageHolder extends RecyclerView.ViewHolder
	{
		ImageView imageView;
		/**
		 * Holds the URL from the latest bind, so the click listener opens the image currently
		 * shown.
		 */
		String image;

		public FeatureImageHolder( View view )
		{
			super( view );
			imageView = (ImageView) view.findViewById( R.id.imageView );
		}

		/**
		 * n equal to 1 selects the first feature image, and any other value selects the second.
		 * onBindViewHolder passes 1 or 2.
		 */
		public void displayFeatureImage( int n )
		{
			if( n == 1 )
			{
				image = ExploreActivity.trainer.getFeatureImage1();
			}
			else
			{
				image = ExploreActivity.trainer.getFeatureImage2();
			}
			Glide.with( context ).load( image ).dontAnimate().into( imageView );
			imageView.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Intent intent = new Intent( context , PhotoActivity.class );
					intent.putExtra( "image" , image );
					context.startActivity( intent );
				}
			} );
		}
	}

	//Places View Holder
	public class PlacesHolder extends RecyclerView.ViewHolder
	{
		TextView textView;
		Gallery gallery;

		public PlacesHolder( View view )
		{
			super( view );
			textView = (TextView) view.findViewById( R.id.textView );
			gallery = (Gallery) view.findViewById( R.id.gallery );
		}

		public void displayPlaces()
		{
			textView.setText( "Places" );
			// The gallery shows the trainer's places through PlacesAdapter. A click's position
			// indexes the same places list, so the adapter must show them in list order.
			gallery.setAdapter( new PlacesAdapter( context , ExploreActivity.trainer.getPlaces() ) );
			gallery.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick( AdapterView<?> parent , View view , int position , long id )
				{
					Intent intent = new Intent( new Intent( context , ExploreActivity.class ) );
					// The click opens another ExploreActivity for that place by its id.
					intent.putExtra( "id" , ExploreActivity.trainer.getPlaces().get( position ).getId() );
					intent.putExtra( "type" , "place" );
					context.startActivity( intent );
				}
			} );
		}
	}

	//Time Table View Holder
	public class TimeTableHolder extends RecyclerView.ViewHolder
	{
		ImageView imageView;

		public TimeTableHolder( View view )
		{
			super( view );
			imageView = (ImageView) view.findViewById( R.id.imageView );
		}

		/**
		 * Loads the timetable image without animation. A tap opens it in PhotoActivity, reading
		 * the URL again from the trainer at click time.
		 */
		public void displayTimeTable()
		{
			Glide.with( context ).load( ExploreActivity.trainer.getTimeTable() ).dontAnimate().into( imageView );
			imageView.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Intent intent = new Intent( context , PhotoActivity.class );
					intent.putExtra( "image" , ExploreActivity.trainer.getTimeTable() );
					context.startActivity( intent );
				}
			} );
		}
	}

	//Button View Holder
	public class ButtonHolder extends RecyclerView.ViewHolder
	{
		LinearLayout linearLayout;
		ImageView imageView;
		TextView textView;

		public ButtonHolder( View view )
		{
			super( view );
			linearLayout = (LinearLayout) view.findViewById( R.id.linearLayout );
			imageView = (ImageView) view.findViewById( R.id.imageView );
			textView = (TextView) view.findViewById( R.id.textView );
		}

		/**
		 * type is the lower-case key from onBindViewHolder. "deals" sets the Deals label and icon,
		 * and anything else sets Events. The same key is passed to ProviderVeneals as "type" when
		 * the row is tapped.
		 */
		public void displayButton( final String type )
		{
			if( type.equals( "deals" ) )
			{
				textView.setText( "Deals" );
				imageView.setBackgroundResource( R.drawable.icon_deal_offers_white );
			}
			else
			{
				textView.setText( "Events" );
				imageView.setBackgroundResource( R.drawable.icon_calendar_white );
			}
			linearLayout.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Intent intent = new Intent( context , ProviderVeneals.class );
					intent.putExtra( "type" , type );
					context.startActivity( intent );
				}
			} );
		}
	}

	//Footer View Holder
	public class FooterHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Holds the inflated footer layout. onBindViewHolder has no branch for it, so nothing is
		 * filled in.
		 */
		public FooterHolder( View view )
		{
			super( view );
		}
	}
}
