/*
 * Drives the admin selection list on UpdateActivity for one of five kinds of record, chosen by the
 * type string: "place", "trainer", "deal", "event", or any other value, which means classes. Each
 * row reads from the activity's static lists and shows a picture, a name and a checkbox, and a
 * card tap toggles that record in a shared static selection. The first four kinds key that
 * selection by getCms() in names, and classes use composite strings in classesNames. The
 * constructor wires the activity's select button to select all eligible rows or clear them, while
 * getView wires the search button and, once, a text watcher that rebuilds the activity's list from
 * AdminFragment's backup lists. Each change ends in notifyDataSetChanged, so rows redraw from the
 * current lists and selection.
 */
package dorledor.apptive.jo.Admin.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import dorledor.apptive.jo.Admin.Activities.UpdateActivity;
import dorledor.apptive.jo.Admin.Fragments.AdminFragment;
import dorledor.apptive.jo.R;
import dorledor.apptive.jo.Utilities.Utility.Utility;

import java.util.ArrayList;

public class UpdateAdapter extends BaseAdapter
{
  Context context;
  /**
   * Selected getCms() values for place, trainer, deal and event rows; static, so it is reset
   * whenever a new adapter is built and is replaced outright (not cleared in place) by the select
   * and search buttons.
   */
  public static ArrayList<Integer> names;
  /**
   * Selected classes, each stored as "providerType - providerCMS - id", so two classes differ in
   * the selection only if one of those three parts differs.
   */
  public static ArrayList<String> classesNames;
  LayoutInflater layoutInflater;
  /**
   * Overwritten on every getView call, so they only hold the views of the row inflated most
   * recently.
   */
  CardView cardView;
  ImageView imageView;
  TextView name;

  CheckBox checkBox;
  /**
   * Trimmed text of the search box, refreshed on every text change.
   */
  String search;
  /**
   * Decides which UpdateActivity list and which eligibility rule every method uses; any value
   * other than the four named ones falls through to classes.
   */
  String type;
  /**
   * Kept so the watcher is added to the search box only once per adapter, even though getView runs
   * for every row.
   */
  TextWatcher textWatcher;

  /**
   * Starting with empty selections means building a new adapter drops whatever an earlier one had
   * selected, since both lists are static.
   */
  public UpdateAdapter(Context context,String type)
  {
    this.context = context;
    this.type = type;
    names = new ArrayList<>();
    classesNames = new ArrayList<>();

    // Each branch installs its own select listener, which replaces any listener an earlier adapter
    // set on the same button.
    if(type.equals("place"))
    {
      UpdateActivity.select.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The button acts as a toggle: with nothing selected it selects every eligible row,
          // otherwise it clears the whole selection, even if only one row was selected.
          if(names.isEmpty())
          {
            names = new ArrayList<>();
            for (int i = 0; i < UpdateActivity.places.size() ; i++)
            {
              // Only places with both a main type and a sub type are selected, matching the rule
              // the card tap enforces, so select-all never picks a row a tap would refuse.
              if(!Utility.isEmptyOrNull(UpdateActivity.places.get(i).getMainType()) && !Utility.isEmptyOrNull(UpdateActivity.places.get(i).getSubType()))
              {
                names.add(UpdateActivity.places.get(i).getCms());
              }
            }
          }
          else
          {
            names = new ArrayList<>();
          }


          notifyDataSetChanged();
        }
      });
    }
    else if(type.equals("trainer"))
    {
      UpdateActivity.select.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {


          if(names.isEmpty())
          {
            names = new ArrayList<>();
            for (int i = 0; i < UpdateActivity.trainers.size() ; i++)
            {
              // Trainers follow the same both-types rule as places.
              if(!Utility.isEmptyOrNull(UpdateActivity.trainers.get(i).getMainType()) && !Utility.isEmptyOrNull(UpdateActivity.trainers.get(i).getSubType()))
              {
                names.add(UpdateActivity.trainers.get(i).getCms());
              }
            }
          }
          else
          {
            names = new ArrayList<>();
          }
          notifyDataSetChanged();
        }
      });
    }
    else if(type.equals("deal"))
    {
      UpdateActivity.select.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if(names.isEmpty())
          {
            names = new ArrayList<>();
            // Only deals with a main type are added, the same rule the card click applies.
            for (int i = 0; i < UpdateActivity.veneals.size() ; i++)
            {
              if(!Utility.isEmptyOrNull(UpdateActivity.veneals.get(i).getMainType()))
              {
                names.add(UpdateActivity.veneals.get(i).getCms());
              }
            }
          }
          else
          {
            names = new ArrayList<>();
          }
          notifyDataSetChanged();
        }
      });
    }
    else if(type.equals("event"))
    {
      UpdateActivity.select.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if(names.isEmpty())
          {
            names = new ArrayList<>();
            for (int i = 0; i < UpdateActivity.veneals.size() ; i++)
            {
              // Event rows are selected here when they have both a time and a date.
              if(!Utility.isEmptyOrNull(UpdateActivity.veneals.get(i).getTime()) && !Utility.isEmptyOrNull(UpdateActivity.veneals.get(i).getDate()))
              {
                names.add(UpdateActivity.veneals.get(i).getCms());
              }
            }
          }
          else
          {
            names = new ArrayList<>();
          }
          notifyDataSetChanged();
        }
      });
    }
    else
    {
      UpdateActivity.select.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Classes use the string selection, and only those with a provider type are eligible.
          if(classesNames.isEmpty())
          {
            classesNames = new ArrayList<>();
            for (int i = 0; i < UpdateActivity.classes.size() ; i++)
            {
              if(!Utility.isEmptyOrNull(UpdateActivity.classes.get(i).getProviderType()))
              {
                // The key is built in the same "type - CMS - id" form that getView checks and
                // toggles, so rows selected here show as checked.
                classesNames.add(UpdateActivity.classes.get(i).getProviderType()+" - "+UpdateActivity.classes.get(i).getProviderCMS()+" - "+UpdateActivity.classes.get(i).getId());
              }
            }
          }
          else
          {
            classesNames = new ArrayList<>();
          }
          notifyDataSetChanged();
        }
      });
    }
  }

  @Override
  public int getCount()
  {
    // Deal and event both read the veneals list, so the two modes show the same records and differ
    // only in their eligibility rules and search handling.
    return type.equals("place") ? UpdateActivity.places.size() :
        type.equals("trainer") ? UpdateActivity.trainers.size() :
            type.equals("deal") ? UpdateActivity.veneals.size() :
                type.equals("event") ? UpdateActivity.veneals.size() : UpdateActivity.classes.size();
  }

  @Override
  public Object getItem(int i)
  {
    // Returns the raw record from the activity list for the current type; callers must cast it
    // themselves.
    return type.equals("place") ? UpdateActivity.places.get(i) :
        type.equals("trainer") ? UpdateActivity.trainers.get(i) :
            type.equals("deal") ? UpdateActivity.veneals.get(i) :
                type.equals("event") ? UpdateActivity.veneals.get(i) : UpdateActivity.classes.get(i);
  }

  @Override
  public long getItemId(int i)
  {
    // The position doubles as the id, so ids are not stable once a search changes the list.
    return i;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup)
  {
    // A new row is inflated on every call instead of reusing the recycled view, so each row starts
    // clean and no stale listener or checkbox state carries over.
    @SuppressLint("ViewHolder") View view1 = layoutInflater.from(context).inflate(R.layout.activity_handle_card,null);

    cardView = view1.findViewById(R.id.cardView);
    imageView = view1.findViewById(R.id.picture);
    name = view1.findViewById(R.id.name);
    checkBox = view1.findViewById(R.id.checkBox);


    if(type.equals("place"))
    {
      Glide.with(context).load(UpdateActivity.places.get(position).getLogo()).placeholder(R.drawable.iconapp).into(imageView);

      name.setText(UpdateActivity.places.get(position).getName());

      // The checkbox only mirrors the selection; the card, not the checkbox, handles taps.
      if(names.contains(UpdateActivity.places.get(position).getCms()))
      {
        checkBox.setChecked(true);
      }
      else
      {
        checkBox.setChecked(false);
      }

      // The listener captures the final position, so it reads whatever record sits at that index
      // in UpdateActivity.places when tapped; a redraw after every change keeps the two in step.
      cardView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if(!Utility.isEmptyOrNull(UpdateActivity.places.get(position).getMainType()) && !Utility.isEmptyOrNull(UpdateActivity.places.get(position).getSubType()))
          {
            // A tap toggles membership: a selected CMS is removed, an unselected one is added.
            if(names.contains(UpdateActivity.places.get(position).getCms()))
            {
              // Boxing to Integer makes remove() delete the matching value; with a plain int,
              // ArrayList.remove(int) would treat it as an index, so a CMS of 5 would remove the
              // sixth entry or throw.
              names.remove(Integer.valueOf(UpdateActivity.places.get(position).getCms()));
            }
            else
            {
              names.add(UpdateActivity.places.get(position).getCms());
            }
            notifyDataSetChanged();
          }
          else
          {
            // Rows missing a main or sub type stay unselectable and the user gets a short message
            // instead.
            Toast.makeText(context,"This place has no type",Toast.LENGTH_SHORT).show();
          }
        }
      });

    }
    else if(type.equals("trainer"))
    {
      Glide.with(context).load(UpdateActivity.trainers.get(position).getLogo()).placeholder(R.drawable.iconapp).into(imageView);

      name.setText(UpdateActivity.trainers.get(position).getName());

      if(names.contains(UpdateActivity.trainers.get(position).getCms()))
      {
        checkBox.setChecked(true);
      }
      else
      {
        checkBox.setChecked(false);
      }

      cardView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if(!Utility.isEmptyOrNull(UpdateActivity.trainers.get(position).getMainType()) && !Utility.isEmptyOrNull(UpdateActivity.trainers.get(position).getSubType()))
          {
            if(names.contains(UpdateActivity.trainers.get(position).getCms()))
            {
              // Boxed for the same reason as places, so the CMS value is removed rather than an
              // index.
              names.remove(Integer.valueOf(UpdateActivity.trainers.get(position).getCms()));
            }
            else
            {
              names.add(UpdateActivity.trainers.get(position).getCms());
            }
            notifyDataSetChanged();
          }
          else
          {
            Toast.makeText(context,"This trainer has no type",Toast.LENGTH_SHORT).show();
          }
        }
      });

    }
    else if(type.equals("deal"))
    {
      Glide.with(context).load(UpdateActivity.veneals.get(position).getImage()).placeholder(R.drawable.iconapp).into(imageView);

      name.setText(UpdateActivity.veneals.get(position).getName());


      if(names.contains(UpdateActivity.veneals.get(position).getCms()))
      {
        checkBox.setChecked(true);
      }
      else
      {
        checkBox.setChecked(false);
      }

      cardView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Deals need only a main type, not a sub type.
          if(!Utility.isEmptyOrNull(UpdateActivity.veneals.get(position).getMainType()))
          {
            if(names.contains(UpdateActivity.veneals.get(position).getCms()))
            {
              names.remove(Integer.valueOf(UpdateActivity.veneals.get(position).getCms()));
            }
            else
            {
              names.add(UpdateActivity.veneals.get(position).getCms());
            }
            notifyDataSetChanged();
          }
          else
          {
            Toast.makeText(context,"This deal has no type",Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
    else if(type.equals("event"))
    {
      Glide.with(context).load(UpdateActivity.veneals.get(position).getImage()).placeholder(R.drawable.iconapp).into(imageView);

      name.setText(UpdateActivity.veneals.get(position).getName());

      if(names.contains(UpdateActivity.veneals.get(position).getCms()))
      {
        checkBox.setChecked(true);
      }
      else
      {
        checkBox.setChecked(false);
      }

      cardView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Events need a main type plus a time and a date before a tap may toggle them.
          if(!Utility.isEmptyOrNull(UpdateActivity.veneals.get(position).getMainType()) && !Utility.isEmptyOrNull(UpdateActivity.veneals.get(position).getTime()) && !Utility.isEmptyOrNull(UpdateActivity.veneals.get(position).getDate()))
          {
            if(names.contains(UpdateActivity.veneals.get(position).getCms()))
            {
              names.remove(Integer.valueOf(UpdateActivity.veneals.get(position).getCms()));
            }
            else
            {
              names.add(UpdateActivity.veneals.get(position).getCms());
            }
            notifyDataSetChanged();
          }
          else
          {
            Toast.makeText(context,"This event has no type, time or date",Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
    else
    {
      // Classes have no picture of their own, so the app icon is always shown.
      Glide.with(context).load(R.drawable.iconapp).into(imageView);

      name.setText(UpdateActivity.classes.get(position).getName());

      // The key is rebuilt from the same three fields on every check, so a class stays checked
      // only while its provider type, provider CMS and id are unchanged.
      if(classesNames.contains(UpdateActivity.classes.get(position).getProviderType()+" - "+UpdateActivity.classes.get(position).getProviderCMS()+" - "+UpdateActivity.classes.get(position).getId()))
      {
        checkBox.setChecked(true);
      }
      else
      {
        checkBox.setChecked(false);
      }


      cardView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if(!Utility.isEmptyOrNull(UpdateActivity.classes.get(position).getProviderType()))
          {
            if(classesNames.contains(UpdateActivity.classes.get(position).getProviderType()+" - "+UpdateActivity.classes.get(position).getProviderCMS()+" - "+UpdateActivity.classes.get(position).getId()))
            {
              // classesNames holds Strings, so remove() here always matches by value and needs no
              // boxing.
              classesNames.remove(UpdateActivity.classes.get(position).getProviderType()+" - "+UpdateActivity.classes.get(position).getProviderCMS()+" - "+UpdateActivity.classes.get(position).getId());
            }
            else
            {
              classesNames.add(UpdateActivity.classes.get(position).getProviderType()+" - "+UpdateActivity.classes.get(position).getProviderCMS()+" - "+UpdateActivity.classes.get(position).getId());
            }
            notifyDataSetChanged();
          }
          else
          {
            // Classes without a provider type cannot be selected.
            Toast.makeText(context,"This class has no provider",Toast.LENGTH_SHORT).show();
          }
        }
      });
    }


    // Set again on every getView call, which only replaces the listener with an equivalent one.
    UpdateActivity.search.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Opening search drops every selection, so selections never refer to rows the filter is
        // about to hide.
        names = new ArrayList<>();
        classesNames = new ArrayList<>();
        notifyDataSetChanged();

        // The search box fades in while the title text fades out, then takes focus so the keyboard
        // types into it.
        UpdateActivity.editText.startAnimation(UpdateActivity.fadeIn);
        UpdateActivity.editText.setVisibility(View.VISIBLE);

        UpdateActivity.textView.startAnimation(UpdateActivity.fadeOut);
        UpdateActivity.textView.setVisibility(View.GONE);

        UpdateActivity.editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden; if it is already open, this call can
        // hide it.
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
      }
    });

    // Without this guard every row drawn would add another watcher, and each keystroke would
    // rebuild the list once per row.
    if(textWatcher == null)
    {
    textWatcher = new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
      {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
      {
        // Reads the box directly instead of using charSequence, then trims it, so a query of only
        // spaces counts as empty and restores the full list.
        search = UpdateActivity.editText.getText().toString().trim();

        if(type.equals("place"))
        {
          // Matching is a case-insensitive substring test on the name: typing "gym" keeps "City
          // Gym" and "GYMNASIUM".
          if(!search.isEmpty())
          {
            // A fresh list is built rather than filtering in place, so the backup list in
            // AdminFragment is never shrunk.
            UpdateActivity.places = new ArrayList<>();
            for (int j = 0; j <AdminFragment.placesBackup.size(); j++)
            {
              if(AdminFragment.placesBackup.get(j).getName().toLowerCase().contains(search.toLowerCase()))
              {
                UpdateActivity.places.add(AdminFragment.placesBackup.get(j));
              }
            }
          }
          else
          {
            // An empty query points the activity back at the backup list object itself, not a
            // copy, so both names refer to the same list until the next search replaces it.
            UpdateActivity.places = AdminFragment.placesBackup;
          }

          // The activity's image view serves as an empty-result marker: shown when nothing
          // matches, hidden otherwise.
          if(UpdateActivity.places.isEmpty())
          {
            UpdateActivity.imageView.setVisibility(View.VISIBLE);
          }
          else
          {
            UpdateActivity.imageView.setVisibility(View.GONE);
          }
        }

        else if(type.equals("trainer"))
        {
          if(!search.isEmpty())
          {
            UpdateActivity.trainers = new ArrayList<>();
            for (int j = 0; j <AdminFragment.trainersBackup.size(); j++)
            {
              if(AdminFragment.trainersBackup.get(j).getName().toLowerCase().contains(search.toLowerCase()))
              {
                UpdateActivity.trainers.add(AdminFragment.trainersBackup.get(j));
              }
            }
          }
          else
          {
            UpdateActivity.trainers = AdminFragment.trainersBackup;
          }

          if(UpdateActivity.trainers.isEmpty())
          {
            UpdateActivity.imageView.setVisibility(View.VISIBLE);
          }
          else
          {
            UpdateActivity.imageView.setVisibility(View.GONE);
          }

        }

        else if(type.equals("deal"))
        {
          if(!search.isEmpty())
          {
            // Deal mode filters veneals from venealsBackup with the same name test as places.
            UpdateActivity.veneals = new ArrayList<>();
            for (int j = 0; j <AdminFragment.venealsBackup.size(); j++)
            {
              if(AdminFragment.venealsBackup.get(j).getName().toLowerCase().contains(search.toLowerCase()))
              {
                UpdateActivity.veneals.add(AdminFragment.venealsBackup.get(j));
              }
            }
          }
          else
          {
            UpdateActivity.veneals = AdminFragment.venealsBackup;
          }

          if(UpdateActivity.veneals.isEmpty())
          {
            UpdateActivity.imageView.setVisibility(View.VISIBLE);
          }
          else
          {
            UpdateActivity.imageView.setVisibility(View.GONE);
          }

        }
        else if(type.equals("event"))
        {
          if(!search.isEmpty())
          {
            // Event mode searches the same backup list as deal mode, so both modes see identical
            // results for a query.
            UpdateActivity.veneals = new ArrayList<>();
            for (int j = 0; j <AdminFragment.venealsBackup.size(); j++)
            {
              if(AdminFragment.venealsBackup.get(j).getName().toLowerCase().contains(search.toLowerCase()))
              {
                UpdateActivity.veneals.add(AdminFragment.venealsBackup.get(j));
              }
            }
          }
          else
          {
            UpdateActivity.veneals = AdminFragment.venealsBackup;
          }

          if(UpdateActivity.veneals.isEmpty())
          {
            UpdateActivity.imageView.setVisibility(View.VISIBLE);
          }
          else
          {
            UpdateActivity.imageView.setVisibility(View.GONE);
          }

        }

        else
        {
          if(!search.isEmpty())
          {
            // Any type not matched above searches classes, using the same name test.
            UpdateActivity.classes = new ArrayList<>();
            for (int j = 0; j <AdminFragment.classesBackup.size(); j++)
            {
              if(AdminFragment.classesBackup.get(j).getName().toLowerCase().contains(search.toLowerCase()))
              {
                UpdateActivity.classes.add(AdminFragment.classesBackup.get(j));
              }
            }
          }
          else
          {
            UpdateActivity.classes = AdminFragment.classesBackup;
          }

          if(UpdateActivity.classes.isEmpty())
          {
            UpdateActivity.imageView.setVisibility(View.VISIBLE);
          }
          else
          {
            UpdateActivity.imageView.setVisibility(View.GONE);
          }
        }
        // One refresh after whichever branch ran makes getCount and getView read the newly
        // assigned list.
        notifyDataSetChanged();
      }

      @Override
      public void afterTextChanged(Editable editable)
      {

      }
    };
    // Attached once to the activity's search box; it stays attached for the life of that view.
    UpdateActivity.editText.addTextChangedListener(textWatcher);
    }

    // The row is returned fully bound, with its checkbox state and tap listener for this position.
    return view1;
  }
}
