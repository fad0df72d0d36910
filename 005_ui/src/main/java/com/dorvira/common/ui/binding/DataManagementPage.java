/*
 * An SWT page lays out a paginated table of records from an IPaginableManagerModel and, beneath
 * it, a three-column bar of buttons that act on the table's checked rows. The constructor
 * registers the page as a list-data listener on the model, then builds the table before the
 * buttons, because every button handler reads the table field. Add and update go through the
 * model's actions. Delete also removes each row through the ORM session inside a single
 * transaction. When the model reports an added element, the page saves it in its own transaction.
 * The export buttons first run a license check when both a license file and a key were supplied.
 */
package com.dorvira.common.ui.binding;

import com.dorvira.common.license.ProductKey;
import com.dorvira.common.log.PluginLogManager;
import com.dorvira.common.orm.exceptions.InfrastructureException;
import com.dorvira.common.orm.util.ORMUtil;
import com.dorvira.common.resource.ResourceBundleUtil;
import com.dorvira.common.support.util.SupportUtil;
import com.dorvira.common.ui.binding.model.IPaginableManagerModel;
import com.dorvira.common.ui.export.ExportQuoteDialog;
import com.dorvira.common.ui.paging.PaginableTable;
import com.dorvira.common.ui.support.LicenseCheckJob;
import com.dorvira.common.ui.support.LicensingHandler;
import com.dorvira.common.ui.support.MaintenanceDialog;
import com.dorvira.common.ui.util.DialogUtil;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;
import org.hibernate.StaleObjectStateException;

/**
 * Implements ListDataListener so that elements the model adds are saved to the database by
 * intervalAdded; removal and change events are ignored.
 */
public class DataManagementPage extends Composite implements ListDataListener {
  
  /**
   * Loaded once for the class; every label, tooltip and error text on the page is looked up in
   * this bundle by key.
   */
  private static ResourceBundle resourceBundle = ResourceBundle.getBundle("GVCommonUIExt");

  /**
   * Assigned in createTable during construction; the button handlers, setQuery and refresh all
   * dereference it.
   */
  private PaginableTable table = null; 
  private IPaginableManagerModel model = null;
  /**
   * Together with licenseFile, decides whether the export handlers check the license: only when
   * both are non-null.
   */
  private ProductKey key = null;
  
  private HashMap cats = null;
  
  private String licenseFile = null;
  
  public DataManagementPage(Composite parent, int style, IPaginableManagerModel model, String licenseFile, ProductKey key) throws Exception {
    super(parent, style);
    
    this.model = model;
    this.licenseFile = licenseFile;
    this.key = key;
    
    // Registered before the controls are built, so any element the model adds from here on
    // triggers a save in intervalAdded.
    model.addListDataListener(this);
    
    GridLayout layout = new GridLayout(1, false);
    this.setLayout(layout);
    this.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    
    // The table must exist before the navigator, since the navigator's listeners capture the table
    // field.
    addChildControls(this, model);
  }
  
  private void addChildControls(Composite parent, IPaginableManagerModel model) throws Exception {
    createTable(parent, model);
    createNavigator(parent, model);
  }

  private void createTable(Composite parent, IPaginableManagerModel model) throws Exception {
    
    table = new PaginableTable(parent, SWT.NONE, model);
    table.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    
  }
    
  /**
   * The parent is copied into a final local so the anonymous listeners can reach its shell to save
   * and restore the window bounds.
   */
  private void createNavigator(Composite parent, final IPaginableManagerModel model) throws Exception {
    
    // 3 groups of buttons
    final Composite container = parent;
    
    Composite buttonCompo = new Composite(parent, SWT.NONE);
    // Three equal-width columns, holding the edit buttons on the left, the export buttons in the
    // centre and the maintenance button on the right.
    buttonCompo.setLayout(new GridLayout(3, true));
    buttonCompo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 3, 1));
    
    // left
    Composite leftCompo = new Composite(buttonCompo, SWT.NONE);
    FillLayout fillLayout = new FillLayout();
    // This one FillLayout instance is shared by the left and centre composites, so changing the
    // spacing here affects both groups.
    fillLayout.spacing = 15;

    leftCompo.setLayout(fillLayout);
    leftCompo.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false, 1, 1));

    Button addButton = new Button(leftCompo, SWT.NONE);
    addButton.setText(ResourceBundleUtil.getResourceString(resourceBundle, "addButton.text"));
    addButton.setToolTipText(ResourceBundleUtil.getResourceString(resourceBundle, "addButton.tooltip"));
    addButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The action receives a null event, so it cannot rely on an event source.
        model.getNewAction().actionPerformed(null);
      }
    });
    
    Button updateButton = new Button(leftCompo, SWT.NONE);
    updateButton.setText(ResourceBundleUtil.getResourceString(resourceBundle, "updateButton.text"));
    updateButton.setToolTipText(ResourceBundleUtil.getResourceString(resourceBundle, "updateButton.tooltip"));
    updateButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
       
        // Works on rows whose checkbox is ticked, not on the highlighted row.
        Object[] selectedObjects = table.getCheckedElements();
        
        if(selectedObjects != null && selectedObjects.length > 0) {
          for(int i=0;i<selectedObjects.length;i++) {
            PluginLogManager.getLogger(DataManagementPage.class).info("Selected row = " + selectedObjects[i]);
            // The model selection is set to each row in turn, so the edit action runs once per row
            // against that row; with three rows checked, it runs three times in table order, and
            // each row is then unchecked.
            model.getSelectionInList().setSelection(selectedObjects[i]);
            model.getEditAction().actionPerformed(null);
            table.setChecked(selectedObjects[i], false);   
          }
        }
        else {
          DialogUtil.openError("GVCommonUIExt", 
                              ResourceBundleUtil.getResourceString(resourceBundle, "error.InvalidOperation"),
                              ResourceBundleUtil.getResourceString(resourceBundle, "reason.NoTableRowSelected"));
        }
      }
    });    
    
    Button deleteButton = new Button(leftCompo, SWT.NONE);
    deleteButton.setText(ResourceBundleUtil.getResourceString(resourceBundle, "deleteButton.text"));
    deleteButton.setToolTipText(ResourceBundleUtil.getResourceString(resourceBundle, "deleteButton.tooltip"));
    deleteButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        Object[] selectedObjects = table.getCheckedElements();
        
        if(selectedObjects != null && selectedObjects.length > 0) {
           
          // Nothing is selected in the model or deleted until the user confirms.
          if(DialogUtil.openConfirm(ResourceBundleUtil.getResourceString(resourceBundle, "confirmation.deletion"))) {
          
            try {
              // All checked rows are deleted in one transaction, so they commit together or are
              // rolled back together.
              ORMUtil.beginTransaction();
              
              for(int i=0;i<selectedObjects.length;i++) {
                PluginLogManager.getLogger(DataManagementPage.class).info("Selected row = " + selectedObjects[i]);
                model.getSelectionInList().setSelection(selectedObjects[i]);
                // The session delete removes the database row first; the delete action then
                // updates the model's list for the row that was just made its current selection.
                ORMUtil.getSession().delete(selectedObjects[i]);
                model.getDeleteAction().actionPerformed(null);
              }
              
              ORMUtil.commitTransaction();
            }
            catch (Throwable t) {
              // The rows deleted before the failure are not left pending for a later commit.
              ORMUtil.rollbackTransaction();
              SupportUtil.handleReportableError(Display.getCurrent().getActiveShell(), 
                                                ResourceBundleUtil.getResourceString(resourceBundle, "error.unknown"),
                                                t.getMessage(), t);
            }
          }
          else{
            // reselect
            for(int i=0;i<selectedObjects.length;i++) {
              // On cancel, each row is unchecked, and the model selection is left on the last
              // checked row.
              model.getSelectionInList().setSelection(selectedObjects[i]);
              table.setChecked(selectedObjects[i], false);
            }
          }
        }
        else {
          DialogUtil.openError("GVCommonUIExt", 
              ResourceBundleUtil.getResourceString(resourceBundle, "error.InvalidOperation"),
              ResourceBundleUtil.getResourceString(resourceBundle, "reason.NoTableRowSelected"));
        }
      }
    });     
    
    // center
    Composite centerCompo = new Composite(buttonCompo, SWT.NONE);
    centerCompo.setLayout(fillLayout);
    centerCompo.setLayoutData(new GridData(GridData.CENTER, SWT.BOTTOM, true, false, 1, 1));

    Button exportButton = new Button(centerCompo, SWT.NONE);
    exportButton.setText(ResourceBundleUtil.getResourceString(resourceBundle, "exportButton.text"));
    exportButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        
        if(licenseFile!=null && key!=null) {
          LicensingHandler handler = new LicensingHandler(licenseFile, key);
          // syncExec runs the handler on the UI thread and blocks until it finishes, so isLicensed
          // is read only after the check has completed.
          Display.getDefault().syncExec(handler);
          
          // Logged under the LicenseCheckJob logger rather than this class's logger.
          PluginLogManager.getLogger(LicenseCheckJob.class).info("** licensed = " + handler.isLicensed());
          
          if(!handler.isLicensed()) {
            // An unlicensed result ends the handler silently; no dialog is shown from here.
            return;
          }
        }
        
        Object[] selectedObjects = table.getCheckedElements();
        
        if(selectedObjects != null && selectedObjects.length > 0) {
        
          // The shell bounds are saved before the dialog and restored after it, even when the
          // dialog throws, since the catch only shows the error.
          Rectangle originalSize = null;
          if(container.getShell()!=null) {
        	  originalSize = container.getShell().getBounds();
          }
          
          try {
            // The dialog receives only the checked row objects, not the whole result set.
            ExportQuoteDialog dialog = new ExportQuoteDialog(Display.getCurrent().getActiveShell(), selectedObjects);
            dialog.open();
          }
          catch (Throwable t) {
            PluginLogManager.getLogger(DataManagementPage.class).error(t.getMessage(), t);
            DialogUtil.openError("GVCommonUIExt", ResourceBundleUtil.getResourceString(resourceBundle, "error.export"), t.getMessage());
          }
          if(originalSize!=null) {
            container.getShell().setBounds(originalSize);
          }
        }
        else {
          DialogUtil.openError("GVCommonUIExt", 
              ResourceBundleUtil.getResourceString(resourceBundle, "error.InvalidOperation"),
              ResourceBundleUtil.getResourceString(resourceBundle, "reason.NoTableRowSelected"));
        }
      }
    });
    
    

    exportButton.setToolTipText(ResourceBundleUtil.getResourceString(resourceBundle, "exportButton.tooltip"));

    Button exportAllButton = new Button(centerCompo, SWT.NONE);
    exportAllButton.setText(ResourceBundleUtil.getResourceString(resourceBundle, "exportAllButton.text"));
    exportAllButton.setToolTipText(ResourceBundleUtil.getResourceString(resourceBundle, "exportAllButton.tooltip"));
    
    exportAllButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        
        if(licenseFile!=null && key!=null) {
          LicensingHandler handler = new LicensingHandler(licenseFile, key);
          Display.getDefault().syncExec(handler);
          
          PluginLogManager.getLogger(LicenseCheckJob.class).info("** licensed = " + handler.isLicensed());
          
          if(!handler.isLicensed()) {
            return;
          }
        }
        
        // Export all ignores the checkboxes and passes the model's whole paginator, and it
        // requires that the paginator's list is non-null and holds at least one element.
        if(model.getPaginator()!=null && model.getPaginator().getList()!=null && model.getPaginator().getList().size() > 0) {
        
          // The shell bounds are saved and restored around the dialog, as in the single export.
          Rectangle originalSize = container.getShell().getBounds();
          
          ExportQuoteDialog dialog = new ExportQuoteDialog(Display.getCurrent().getActiveShell(), model.getPaginator());
          dialog.open();
          container.getShell().setBounds(originalSize);
        }
        else {
          DialogUtil.openError("GVCommonUIExt", 
              ResourceBundleUtil.getResourceString(resourceBundle, "error.InvalidOperation"),
              ResourceBundleUtil.getResourceString(resourceBundle, "reason.NoRecordRetrieved"));
        }
      }
    });
    
    
    
    // right 
    Composite rightCompo = new Composite(buttonCompo, SWT.NONE);
    rightCompo.setLayout(new FillLayout());
    rightCompo.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, true, false, 1, 1));
    
    Button maintenanceButton = new Button(rightCompo, SWT.NONE);
    maintenanceButton.setText(ResourceBundleUtil.getResourceString(resourceBundle, "maintenanceButton.text"));
    maintenanceButton.setToolTipText(ResourceBundleUtil.getResourceString(resourceBundle, "maintenanceButton.tooltip"));
    
    maintenanceButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The window size is kept across the maintenance dialog so that it returns to its earlier
        // bounds after the dialog closes.
        Rectangle originalSize = container.getShell().getBounds();
        
        MaintenanceDialog dialog = new MaintenanceDialog(Display.getCurrent().getActiveShell(), null);
        dialog.open();
        container.getShell().setBounds(originalSize);
      }
    });
    
    
  }
  
  /**
   * Persists the element at the event's first index; for example, an element added at index 5 is
   * read back from the model's list and passed to saveOrUpdate, so both new and existing objects
   * are accepted.
   */
  public void intervalAdded(ListDataEvent e) {
    try {
      ORMUtil.beginTransaction();
      ORMUtil.getSession().saveOrUpdate(model.getSelectionInList().getElementAt(e.getIndex0()));
      ORMUtil.commitTransaction();
    }
    catch (Throwable ex) {
      // The rollback happens before any dialog is opened, so the failed save is discarded
      // whichever message follows.
      ORMUtil.rollbackTransaction();
      // Stale-state and non-unique-object failures, whether thrown directly or wrapped as the
      // cause, and infrastructure failures are all reported as a duplicated quote named by the
      // element's toString; any other failure goes to the reportable-error handler.
      if(ex instanceof InfrastructureException 
          || ex instanceof StaleObjectStateException
          || ex instanceof NonUniqueObjectException
          || ex.getCause() instanceof StaleObjectStateException
          || ex.getCause() instanceof NonUniqueObjectException) {
      
        String[] args = new String[]{model.getSelectionInList().getElementAt(e.getIndex0()).toString()};
        // The dialog utility is pointed at the active shell before the error is shown.
        DialogUtil.init(Display.getDefault().getActiveShell());
        DialogUtil.openError("GVCommonUIExt", ResourceBundleUtil.getResourceString(resourceBundle, "reason.duplicatedQuote", args), ex.getMessage());
      }
      else {
        SupportUtil.handleReportableError(Display.getCurrent().getActiveShell(), 
            ResourceBundleUtil.getResourceString(resourceBundle, "error.save"), ex.getMessage(), ex);
      }
     
    }
  }
  
  /**
   * Deletions are persisted by the delete button's own transaction, not here.
   */
  public void intervalRemoved(ListDataEvent e) {
  }

  /**
   * Changes to existing elements are not saved from this listener.
   */
  public void contentsChanged(ListDataEvent e) {
  }

  /**
   * Delegates to the table, which decides how the new query fills its pages.
   */
  public void setQuery(Query q) {
    table.setQuery(q);
  }
  
  /**
   * Delegates to the table and lets its exception propagate to the caller.
   */
  public void refresh() throws Exception {
    table.refresh();
  }
}
